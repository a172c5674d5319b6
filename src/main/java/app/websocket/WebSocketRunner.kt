/*
 * Plain (non-secure) WebSocket transport built on OkHttp that reports to a ConnectionCoordinator.
 * connect builds a URL from the coordinator's IP and SamsungRemote.wsPort and opens the socket.
 * OkHttp calls its listener methods on its own threads, and each call is re-posted to the main
 * looper, so the open flag and the coordinator calls change only there. The open flag tells a
 * failure before the handshake, which is reported as a failed connection so the coordinator can
 * fall back, from a failure on a working socket, which is reported as a disconnect. sendKey sends
 * only while the socket is open.
 */
package app.websocket

import android.os.Handler
import android.os.Looper
import app.connection.ConnectionCoordinator
import app.connection.SocketRunner
import analytics.Analytics
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import tvremote.SamsungRemote

class WebSocketRunner(private val coordinator: ConnectionCoordinator) : WebSocketListener(),
        SocketRunner {

    private var socket: WebSocket? = null

    // true while the socket reports itself open
    private var open = false
    /**
     * The onOpen, onClosed and onFailure callbacks go through this handler before touching state.
     */
    private val handler = Handler(Looper.getMainLooper())


    private fun onSocketClosed() {
        Analytics.log("non secure socket closed")
        open = false
        notifyDisconnected()
    }

    private fun onSocketFailure(t: Throwable?) {
        Analytics.log("non secure socket failure")
        if (t != null) {
            Analytics.log("msg: " + t.message)
        }
        Analytics.log("NOW NOTICE THIS CRAP: ")
        // Example: a refused handshake gives onFailure with open false, so
        // onConnectionFailed(this) runs; a drop after onOpen gives open true, so only
        // onDisconnected runs.
        if (open) {
            Analytics.log("the socket IS open. Calling general disconnection from adapter")
            open = false
            coordinator.onDisconnected()
        } else {
            Analytics.log("the socket is NOT open. Calling CONNECTION FAILED")
            coordinator.onConnectionFailed(this)
        }
    }

    private fun onSocketOpened() {
        Analytics.log("non secure socket opened")
        open = true
        // Registering makes this the coordinator's active runner, so later sendKey calls reach
        // this socket.
        coordinator.setSocketRunner(this)
    }

    override fun connect() {
        Analytics.log("Trying to connect the non secure coordinator")
        // A null IP returns without opening a socket, and no callback to the coordinator follows.
        if (coordinator.getIp() == null) {
            return
        }
        coordinator.getIp().let {
            Analytics.log(
                    "ip is " + it
                            + " port is " + SamsungRemote.wsPort
                            + " NAME: c2Ftc29ueQ=="
            )
            val url = SamsungRemote.buildSocketUrl(false, coordinator.getIp()!!, SamsungRemote.wsPort, "c2Ftc29ueQ==")
            Analytics.log("url built is $url")
            val request: Request = Request.Builder().url(url).build()
            Analytics.log("request built is $request. sending connect")
            socket = OkHttpClient().newWebSocket(request, this)
        }
    }


    override fun disconnect() {
        Analytics.log("called disconnection from outside")
        try {
            // close starts a graceful shutdown; OkHttp later calls onClosed, which posts
            // onSocketClosed.
            socket?.close(1001, "initiated kill")
        } catch (e: Exception) {
            e.printStackTrace()
            Analytics.log("socket closed and caught exception: " + Unit)
            e.printStackTrace()
        }

        notifyDisconnected()
    }

    override  fun sendKey(key: String) {
        Analytics.log("trying to send key")
        // Keys asked for before onOpen or after a close are dropped without any report.
        if (socket != null && open) {
            val keyCommand = SamsungRemote.buildKeyCommand(false, key)
            socket!!.send(keyCommand)
            Analytics.log(keyCommand)
        }
    }

    private fun notifyDisconnected() {
        coordinator.onDisconnected()
    }



    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
        handler.post { onSocketClosed() }
    }

    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        handler.post { onSocketFailure(t) }
    }

    override fun onOpen(webSocket: WebSocket?, response: Response?) {
        handler.post { onSocketOpened() }
    }
}
