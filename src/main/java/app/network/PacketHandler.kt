package app.network

/**
 * Marks the classes that exchange packets over the console's UDP connection.
 */
interface PacketHandler
