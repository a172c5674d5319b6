package app.xbox

/**
 * The session that owns an XboxMessageCodec.
 */
interface CodecCallback
