package tvremote

/**
 * The secure socket client as the owner of the "allow on TV" dialog.
 */
interface SocketConnection
