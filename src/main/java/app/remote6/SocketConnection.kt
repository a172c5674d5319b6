/*
 * Connects discovery and a WebSocket session for one RemoteDevice. startDiscovery runs
 * DiscoveryListener on its own thread, drops repeated addresses and binds each new one to the
 * device. connectToSavedIp opens a ws connection on port 54417 from a worker thread. The client's
 * open, close and error events are reposted to the main looper before they reach the device.
 * sendKey writes commands over the open socket, and a keyboard-permission refusal from the peer
 * shows a dialog.
 */
package app.remote6

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dialog3.PlayerCallback
import app.dialog3.PlayerDialogPresenter
import app.remote5.RemoteDevice
import devices.SmartDevice
import java.net.URI
import websocket.SocketClient
import websocket.SocketListener

class SocketConnection(
        private val callback: RemoteDevice)
    : SocketListener, DiscoveryListener.DeviceFoundCallback, PlayerCallback {
    private val discovery by lazy { DiscoveryListener() }
    private var listenerThread: Thread? = null
    private var socketClient: SocketClient? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Addresses already bound in the current discovery run; it is added to on the main thread
     * through mainHandler and cleared by each startDiscovery.
     */
    private val foundIps = mutableListOf<String>()
    private var permissionRefused: Boolean = false

    private fun connectTo(ip: String) {
        // The connection is opened off the calling thread, so callers return before it exists;
        // success or failure arrives later through onOpened or onError.
        Thread({
            openSocket(ip)
        }).start()
    }

    private fun showKeyboardDialog() {
        print("keyboard dialog popped")
        val dialog = PlayerDialogPresenter(callback.context, this)
        callback.setDialogActions(dialog)
    }

    private fun openSocket(ip: String) {
        val uri = "ws://$ip:54417"
        val client = SocketClient(this, URI.create(uri))
        socketClient = client
        client.connect()
    }

    private fun notifyConnected() {
        callback.cancel()
    }

    private fun notifyDisconnected() {
        callback.onDisconnected()
    }

    private fun clearSocket() {
        socketClient = null
    }

    private fun onSocketClosed() {
        clearSocket()
        notifyDisconnected()
    }

    /**
     * Example: two broadcasts from one address with different names bind only the first name.
     */
    private fun addDevice(name: String, ip: String) {
        if (!foundIps.contains(ip)) {
            foundIps.add(ip)
            callback.bind(SmartDevice(name, ip))
        }
    }

    fun startDiscovery(context: Context) {
        foundIps.clear()
        listenerThread = Thread { runDiscovery(context) }
        listenerThread!!.start()
    }

    private fun runDiscovery(context: Context) {
        discovery.listen(context, this)
    }

    fun stopConnection() {
        socketClient?.close()
        clearSocket()
    }

    /**
     * Runs on the discovery thread; the post moves the list check and bind onto the main thread.
     */
    override fun onDeviceFound(name: String, ip: String) {
        mainHandler.post {
            addDevice(name, ip)
        }
    }

    private fun onOpenFailed(e: Exception) {
        clearSocket()
        callback.onConnectionFailed(null, e.message)
    }

    override fun onPlayerDialogDismissed() {
        permissionRefused = false
    }

    override fun onText(message: String) {
        val msg = """
            got response: $message
            """.trimIndent()
        print(msg)
        when (message) {
            "keyboard_permission_refused" -> {
                // The dialog is shown once per refusal streak; onPlayerDialogDismissed clears the flag so
                // it can appear again.
                if (!permissionRefused) {
                    permissionRefused = true
                    showKeyboardDialog()
                }
            }
        }

    }

    override fun onClosed() {
        mainHandler.post {
            onSocketClosed()
        }
    }

    override fun onOpened() {
        mainHandler.post {
            notifyConnected()
        }
    }

    fun connectToSavedIp() {
        if (callback.address != null)
            connectTo(callback.address!!)
    }

    fun stopDiscovery() {
        // Closing the socket through discovery.stop is what makes the blocking receive throw and
        // ends the listen loop.
        listenerThread?.interrupt()
        discovery.stop()
    }

    override fun onError(ex: Exception) {
        mainHandler.post {
            onOpenFailed(ex)
        }
    }

    /**
     * With no open client, the key is dropped and the device is told it is disconnected. A key
     * code is sent with a prefix, so sendKey("24") sends "key24"; with shouldType the text is sent
     * unchanged.
     */
    fun sendKey(key: String, shouldType: Boolean = false) {
        val sc = socketClient;
        if (sc == null || !sc.isOpen) {
            notifyDisconnected()
            return
        }
        if (shouldType) {
            sc.send(key)
        } else
            sc.send("key$key")
    }
}
