/*
 * Receives socket events; onBinary is optional and by default ignores binary messages.
 */
package websocket

import java.nio.ByteBuffer

interface SocketListener {

    fun onText(message: String)

    fun onError(error: Exception)

    fun onOpened()

    fun onClosed()

    fun onBinary(message: ByteBuffer) {}
}
