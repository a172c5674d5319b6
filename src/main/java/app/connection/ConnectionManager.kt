/*
 * Drives a RemoteDevice's connection through two SocketRunner transports. connectWith starts the
 * primary SocketClient by default. A runner that opens calls setSocketRunner, which makes it the
 * active runner and cancels the listener. A failure reported by the primary makes the manager
 * retry with the WebSocketRunner fallback, while any other failure goes to the listener. sendKey
 * forwards keys only while a runner is active, and onDisconnected clears it.
 */
package app.connection

import android.content.Context
import app.remote5.RemoteDevice
import app.websocket.WebSocketRunner
import app.websocket2.SocketClient
import app.gid.DialogActions
import analytics.Analytics

class ConnectionManager(private val listener: RemoteDevice) : ConnectionCoordinator {

    /**
     * Active runner, set only once a runner reports it opened; null while connecting and after any
     * disconnect.
     */
    private var socketRunner: SocketRunner? = null
    private val primaryRunner = SocketClient(this)
    private val fallbackRunner = WebSocketRunner(this)

    override fun getContext(): Context? {
        return listener.context
    }

    override fun onDisconnected() {
        socketRunner = null
        listener.onDisconnected()
    }

    override fun setSocketRunner(runner: SocketRunner) {
        socketRunner = runner
        Analytics.log("setting the new socket runner!")
        listener.cancel()
    }

    override fun onConnectionFailed(runner: SocketRunner?) {
        Analytics.log("seems like the connection failed. Trying the next idea")
        // Fallback chain: a failed SocketClient triggers one WebSocketRunner attempt; a failed
        // WebSocketRunner or unknown runner ends the attempt at the listener.
        if (runner is SocketClient) {
            connectWith(fallbackRunner)
        } else if (runner is WebSocketRunner) {
            listener.onConnectionFailed()
        } else {
            listener.onConnectionFailed()
        }
    }

    fun disconnectSocket() {
        // With no active runner there is nothing to close and no runner to report back, so the
        // listener is told of the disconnect directly.
        socketRunner?.disconnect() ?: onDisconnected()
    }

    fun sendKey(key: String) {
        if (socketRunner != null) {
            socketRunner!!.sendKey(key)
        } else {
            Analytics.log("people ask me to send command but I don't have any socket open. Ignoring...")
        }
    }

    /**
     * With no argument this starts the primary transport, so only onConnectionFailed reaches the
     * fallback.
     */
    fun connectWith(runner: SocketRunner = primaryRunner) {
        runner.connect()
    }

    override fun showDialog(dialogActions: DialogActions) {
        listener.setDialogActions(dialogActions)
    }

    override fun getIp(): String? {
        return listener.address
    }

    override fun reset() {
        listener.connect()
    }
}
