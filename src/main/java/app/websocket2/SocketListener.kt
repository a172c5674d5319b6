package app.websocket2

/**
 * Callbacks emitted by [SocketMessageListener].
 */
interface SocketListener {
    /** Invoked when the websocket closes after a message was received. */
    fun onSocketDisconnected()

    /** Invoked with the token parsed from a received message, or null if none was found. */
    fun onTokenReceived(token: String?)

    /** Invoked when the TV blocks the remote. */
    fun onDeviceBlocked()
}
