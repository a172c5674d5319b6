/*
 * Writes the client side of a WebSocket opening handshake to an already connected socket. The
 * request is an HTTP/1.1 GET upgrade carrying a random Base64 key, the origin, a subprotocol,
 * version 13 and a fixed session cookie. It returns the key so the caller can check the server's
 * Sec-WebSocket-Accept reply, since no response is read here.
 */
package remote.hotkey

import android.util.Base64
import java.io.PrintWriter
import java.net.Socket
import java.net.URI

class WebSocketHandshaker {


    /**
     * Sixteen pseudo-random bytes encode to the 24-character key that the protocol expects. trim
     * removes the line break that Base64.DEFAULT appends.
     */
    private fun generateNonce(): String {
        val bytes = ByteArray(16)
        for (i in 0..15) {
            val value = Math.random() * 256
            bytes[i] = value.toInt().toByte()
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT).trim { it <= ' ' }
    }

    fun sendHandshake(socket: Socket?, path: String, uri: URI, origin: URI): String{

        // The socket must be non-null. The writer is flushed but never closed, so the socket stays
        // open for the frames that follow.
        val writer = PrintWriter(socket!!.getOutputStream())

        val key = generateNonce()

        writer.print("GET $path HTTP/1.1\r\n")
        writer.print("Host: " + uri.host + "\r\n")
        writer.print("Upgrade: websocket\r\n")
        writer.print("Connection: Upgrade\r\n")
        writer.print("Sec-WebSocket-Key: $key\r\n")
        writer.print("Origin: $origin\r\n")
        writer.print("Sec-WebSocket-Protocol: lws-bidirectional-protocol\r\n")
        writer.print("Sec-WebSocket-Version: 13\r\n")
        val cookie = String.format("%s: %s\r\n", "Cookie", "session=abcd")
        writer.print(cookie)
        // The empty line ends the header block.
        writer.print("\r\n")
        writer.flush()

        return key
    }

}
