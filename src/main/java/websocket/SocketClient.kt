/*
 * Wraps a WebSocket client so that every callback reaches the listener on the Android main thread.
 * Each event is posted to a main-Looper Handler instead of running on the library's socket thread,
 * and posts run in arrival order. The close code, the reason and the remote flag are not passed
 * on.
 */
package websocket

import android.os.Handler
import android.os.Looper
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.nio.ByteBuffer

class SocketClient(
    private var listener: SocketListener,
    serverURI: URI
) : WebSocketClient(serverURI) {

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onMessage(message: String) {
        mainHandler.post { listener.onText(message) }
    }

    override fun onMessage(message: ByteBuffer) {
        mainHandler.post { listener.onBinary(message) }
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        mainHandler.post { listener.onClosed() }
    }

    override fun onError(ex: Exception) {
        mainHandler.post { listener.onError(ex) }
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        mainHandler.post { listener.onOpened() }
    }
}
