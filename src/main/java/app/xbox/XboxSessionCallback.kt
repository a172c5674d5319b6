package app.xbox

import net.altevel.UdpClient
import app.xbox.control.XboxMessageBuilder
import app.xbox.protocol.CryptoContext

/**
 * Supplies the heartbeat manager with the connection objects and receives the connection state.
 */


interface XboxSessionCallback {
    /**
     * The heartbeat manager reads these on every use rather than caching them, so replaced objects
     * are picked up.
     */
    fun getConnection(): UdpClient?
    fun getCodec(): XboxMessageCodec?
    fun getMessageBuilder(): XboxMessageBuilder?
    fun getXbox(): CryptoContext?
    fun onConnected()
    /**
     * The exception defaults to null, so callers may report a disconnect without a cause.
     */
    fun reportDisconnected(e: Exception? = null)
}
