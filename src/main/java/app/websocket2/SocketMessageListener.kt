/*
 * Adapts websocket events into SocketListener callbacks, posting each one to the main thread so
 * that the flags and the client's callbacks run there. Two flags link the events: connected is set
 * on connect, and authenticated is set by any text message. On disconnect, a connection that
 * received no message is reported as blocked; otherwise it is reported as a normal disconnect.
 * Text messages are parsed for a token that is passed on, possibly null.
 */
package app.websocket2

import android.os.Handler
import android.os.Looper
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import org.json.JSONObject

internal class SocketMessageListener(
    private val callback: SocketListener,
) : WebSocketAdapter() {
    /**
     * Cleared by the first onDisconnected after a connect, so a disconnect with no prior connect
     * notifies nothing, and a repeated one notifies only once.
     */
    private var connected: Boolean = false
    /**
     * SocketClient resets this to false before each connect attempt.
     */
    private var authenticated: Boolean = false
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onConnected(
        socket: WebSocket?,
        map: MutableMap<String?, MutableList<String?>?>?
    ) {
        connected = true
        super.onConnected(socket, map)
    }

    override fun onConnectError(
        socket: WebSocket?,
        e: WebSocketException?
    ) {
        super.onConnectError(socket, e)
    }

    override fun onDisconnected(
        socket: WebSocket?,
        serverCloseFrame: WebSocketFrame?,
        clientCloseFrame: WebSocketFrame?,
        closedByServer: Boolean
    ) {
        mainHandler.post (Runnable {
            // For example, if the TV closes the socket before sending any message, authenticated
            // is still false and onDeviceBlocked fires.
            if (connected) {
                connected = false

                if (!authenticated) callback.onDeviceBlocked()
                else callback.onSocketDisconnected()
            }

            super.onDisconnected(
                socket,
                serverCloseFrame,
                clientCloseFrame,
                closedByServer
            )
        })
    }

    override fun onError(
        socket: WebSocket?,
        e: WebSocketException?
    ) {
        super.onError(socket, e)
    }

    override fun onMessageError(
        socket: WebSocket?,
        e: WebSocketException?,
        list: MutableList<WebSocketFrame?>?
    ) {
        super.onMessageError(socket, e, list)
    }

    override fun onSendError(
        socket: WebSocket?,
        e: WebSocketException?,
        frame: WebSocketFrame?
    ) {
        super.onSendError(socket, e, frame)
    }

    override fun onTextMessageError(
        socket: WebSocket?,
        e: WebSocketException?,
        data: ByteArray?
    ) {
        super.onTextMessageError(socket, e, data)
    }

    override fun onTextMessage(
        socket: WebSocket?,
        data: ByteArray?
    ) {

        super.onTextMessage(socket, data)
    }

    override fun onTextMessage(
        socket: WebSocket,
        text: String
    ) {
        // Invoked when a text message is received.
        mainHandler.post (Runnable {
            // Any received text counts, even if no token is found, so a later close reports
            // onSocketDisconnected rather than onDeviceBlocked.
            authenticated = true
            val message = JSONObject(text)
            var newToken: String? = null
            try {
                val data = message.getJSONObject("data")
                val clients = data.getJSONArray("clients")
                // The token is taken from the last client in the list. For example, with clients
                // [A, B], index 1 selects B and reads B.attributes.token.
                val lastClient = clients.get(clients.length() - 1) as JSONObject
                val attributes = lastClient.getJSONObject("attributes")
                newToken = attributes.getString("token")

                // When the client's token is blank, data.token is used instead.
                if (newToken == "") {
                    val fallbackData = message.getJSONObject("data")
                    newToken = fallbackData.getString("token")
                }
            } catch (e: java.lang.Exception) {
                // When the clients path is missing or malformed, data.token is tried; if that
                // fails too, newToken stays null.
                try {
                    val fallbackData = message.getJSONObject("data")
                    newToken = fallbackData.getString("token")
                } catch (fallbackError: java.lang.Exception) {
                    val toPrint = fallbackError.message
                    System.out.print(toPrint)
                }
            }

            // SocketClient treats a null token during authentication as a disconnect.
            callback.onTokenReceived(newToken)
        })
    }

    fun setAuthenticated(authenticated: Boolean) {
        this.authenticated = authenticated
    }
}
