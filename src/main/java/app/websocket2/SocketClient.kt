/*
 * Manages one secure websocket connection to the TV at the address supplied by a
 * ConnectionCoordinator, for authentication and for sending keys. connect() builds the socket with
 * any stored token, and a background thread opens it; failures are posted back to the main thread,
 * where abort() reports them. A SocketMessageListener turns socket events into onTokenReceived,
 * onDeviceBlocked and onSocketDisconnected callbacks. Without a stored token, the first connection
 * only obtains a token: it is saved, and connect() runs again, so the second connection is handed
 * to the coordinator as the runner for sendKey.
 */
package app.websocket2

import android.os.Handler
import android.os.Looper
import app.connection.ConnectionCoordinator
import app.connection.SocketRunner
import app.prefs.AppPrefs
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import analytics.Analytics
import tvremote.DismissibleDialogPresenter
import tvremote.SamsungRemote
import tvremote.SocketConnection
import tvremote.StrictDialogPresenter

class SocketClient(
    private val callback: ConnectionCoordinator,
) : SocketRunner, SocketListener, SocketConnection {
    /**
     * Connect failures happen on the background connect thread, so abort() is posted through this
     * handler to run on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var authDialog: StrictDialogPresenter? = null
    private var blockedDialog: DismissibleDialogPresenter? = null
    private var socket: WebSocket? = null
    private var socketUrl: String? = null
    /**
     * Recomputed by each connect() from whether a token is stored; onTokenReceived uses it to
     * choose between reconnecting with the new token and handing this client to the coordinator.
     */
    private var authenticating: Boolean = true
    /**
     * A single listener instance is reused across reconnects; openSocket attaches it to each new
     * socket.
     */
    private var socketListener: SocketMessageListener = SocketMessageListener(this)

    private fun closeSocket() {
        socket!!.clearListeners()
        socket!!.sendClose()
    }

    private fun openSocket() {
        Analytics.log("creating socket")
        // getIp() must be non-null here; connect() checks it before calling. The stored token may
        // be null, which is the case connectAfterTokenCheck detects from the URL.
        socketUrl = SamsungRemote
            .buildSocketUrl(
                true,
                callback.getIp()!!,
                SamsungRemote.securePort,
                "c2Ftc29ueQ==",
                AppPrefs.getInstance().samsungNewToken
            )

        val factory = WebSocketFactory()
        factory.setSSLContext(TrustAllSslContexts.createTrustAllContext("SSL"))
        factory.setVerifyHostname(false)
        socket = factory.createSocket(socketUrl, 0)

        // The URL may carry the pairing token, so it is masked before logging.
        Analytics.log("trying to connect to: ${socketUrl?.replace(Regex("token=[^&]*"), "token=***")}")

        // Clearing first keeps the listener attached only once to the new socket.
        socket!!.clearListeners()
        socket!!.addListener(socketListener)
    }

    /**
     * Does nothing when no socket was created; otherwise it dismisses both dialogs before closing
     * and reports the failure with this client.
     */
    private fun abort() {
        if (socket != null) {
            cancelPending()
            closeSocket()

            callback.onConnectionFailed(this)
        }
    }

    private fun showAuthenticationScreen() {
        // Created lazily and reused for later authentication attempts.
        if (authDialog == null) authDialog = StrictDialogPresenter(this)

        callback.showDialog(authDialog!!)
    }

    private fun showBlockedScreen() {
        if (blockedDialog == null) blockedDialog = DismissibleDialogPresenter()

        callback.showDialog(blockedDialog!!)
    }

    private fun connectAfterTokenCheck() {
        Analytics.log("trying to connect (in second thread)")
        // A URL without "token" means no token was stored, so the user must approve on the TV; the
        // coordinator is reset and the dialog is shown. The connect thread starts in either case.
        if (socketUrl != null) {
            if (!socketUrl!!.contains("token")) {
                Analytics.log("notified the user to allow on the tv with a dialog")
                callback.reset()

                showAuthenticationScreen()
            }
        }

        startConnectThread()
    }

    private fun startConnectThread() {
        Analytics.log("trying to connect")
        val client = this
        // socket.connect() blocks, so it runs off the main thread.
        Thread(Runnable {
            Runnable {
                try {
                    // Reset before each attempt so that a close before any message arrives is
                    // reported as onDeviceBlocked.
                    client.socketListener.setAuthenticated(false)
                    client.socket!!.connect()
                } catch (e: WebSocketException) {
                    Analytics.log("seems like connection failed. Reason:")
                    Analytics.log(e.message)
                    Analytics.log("reporting back to the main thread (trying..)")
                    client.mainHandler.post(Runnable {
                        client.abort()
                    })
                }
            }.run()
        }).start()
    }

    override fun onSocketDisconnected() {
        Analytics.log("the socket disconnected")
        notifyDisconnected()
    }

    override fun onTokenReceived(token: String?) {
        Analytics.log("seems like the client is ready to send command")

        // During authentication, the token is saved and connect() reopens the socket; the token is
        // now stored, so authenticating becomes false and the next token goes to the else branch.
        if (authenticating) {
            if (null == token) {
                Analytics.log("im in the authentication connection and the token is empty. Ihaven't dealt with this error yet, its pretty weird problem. If the token is empty, I sould replace the name of the device")
                onSocketDisconnected()
                return
            }
            Analytics.log("im in the authentication connection so killing and connecting again with the new token gained!")

            // Listeners are removed before closing, so this intentional close produces no
            // disconnect or blocked callback from the listener.
            socket!!.clearListeners()
            socket!!.sendClose()

            if (authDialog != null) authDialog!!.dismissDialog()

            AppPrefs.getInstance().samsungNewToken = token

            connect()
        } else {
            Analytics.log("im not in the authentication connection so the socket is ready with token and connected")

            // The second, token-bearing connection becomes the coordinator's active runner for
            // sendKey.
            callback.setSocketRunner(this)
        }
    }

    override fun onDeviceBlocked() {
        Analytics.log("TV BLOCKED DEVICE!")
        if (authDialog != null) {
            authDialog!!.dismissDialog()
        }

        // The blocked dialog and the failure report happen only while the coordinator has a
        // context; failure is reported with a null runner.
        if (callback.getContext() != null) {
            showBlockedScreen()

            callback.onConnectionFailed(null)
        }
    }

    /**
     * Builds the secure socket for the TV address and starts connecting;
     * without a stored token the connection is used for authentication.
     */
    override fun connect() {
        Analytics.log("called connect from secure web socket")
        // With no stored token, authenticating is true and the coming connection is used to obtain
        // one.
        authenticating = AppPrefs.getInstance().samsungNewToken == null

        Analytics.log("token empty? $authenticating")
        // Without an IP nothing is opened and no callback fires.
        if (callback.getIp() != null) {
            openSocket()

            connectAfterTokenCheck()
        }
    }

    override fun disconnect() {
        Analytics.log("called disconnect from outside")

        // Errors from closing are swallowed so that notifyDisconnected still runs.
        try {
            if (null != socket) {
                if (socket!!.isOpen()) {
                    socket!!.sendClose()
                }
            }
        } catch (ignored: Exception) {
        }

        notifyDisconnected()
    }

    override fun sendKey(key: String) {
        Analytics.log("trying to send key")
        // Keys are dropped without notice when there is no socket or it is not open.
        if (null != socket) {
            if (socket!!.isOpen()) {
                val command: String = SamsungRemote.buildKeyCommand(true, key)
                socket!!.sendText(command)
                Analytics.log("sending key: $command")
            }
        }
    }

    fun cancelPending() {
        authDialog?.dismissDialog()
        blockedDialog?.dismissDialog()
    }

    private fun notifyDisconnected() {
        callback.onDisconnected()
    }
}
