/*
 * Opens a command socket to the device address and reports the outcome to the RemoteDevice. It
 * tries a remembered port first, then each of two fixed ports. CommandSocket calls back through
 * PortConnectorListener, and success, failure and disconnect are posted to the main looper before
 * they reach the RemoteDevice. A failure clears the saved port and advances portIndex until the
 * list runs out; then onConnectionFailed fires and the index resets. After success, saveLastDevice
 * stores the working port so the next connect starts with it.
 */
package app.remote.sky

import android.os.Handler
import android.os.Looper
import app.prefs.AppPrefs
import app.remote5.RemoteDevice
import java.io.IOException

class PortConnector(
    private val callback: RemoteDevice
) : PortConnectorListener {
    private val connector: CommandSocket
    private val handler = Handler(Looper.getMainLooper())
    private val ports = arrayOf(49160, 5900)
    override var port: Int = 0               // should be set up before socket connect
        private set
    private var portIndex = 0

    init {
        connector = CommandSocket(
            this
        )
    }


    private fun postDisconnected() {
        resetPortIndex()
        handler.post { callback.onDisconnected() }
    }

    //callback from socket
    override fun onConnectionClosed() {
        postDisconnected()
    }

    //callback from socket
    override fun onFailure(e: Exception?) {
        // Example: a saved port 5000 fails, so the saved value becomes -1 and portIndex goes from
        // -1 to 0, and the retry uses 49160, then 5900. A third failure makes the index 2, equal
        // to ports.size, and ends the attempt.
        clearLastPort()
        ++portIndex
        if (portIndex < ports.size)
            connect()
        else
            postFailure(e?.toString())
    }

    //callback from socket
    override fun onSuccess() {
        handler.post {
            println(port)
            callback.cancel()
        }
    }

    fun connect() {
        val lastSavedPort = AppPrefs.getInstance().skyLastUsedPort

        // With no address, no socket is opened and failure is posted with a null message.
        if (callback.address != null) {

            // -1 marks that no port is saved. Using the saved port sets portIndex to -1, so the
            // next failure's increment lands on the first list entry.
            if (lastSavedPort != -1) {
                port = lastSavedPort
                portIndex = -1
            } else {
                if (portIndex == -1)
                    portIndex = 0
                port = ports[portIndex]
            }

            connector.connect(callback.address!!, port)
        } else
            postFailure(null)
    }

    fun saveLastDevice(skyLastUsedDeviceName: String, skyLastUsedDeviceIp: String) {
        AppPrefs.getInstance().skyLastUsedPort = port
        AppPrefs.getInstance().skyLastRemoteName = skyLastUsedDeviceName
        AppPrefs.getInstance().skyLastRemoteIp = skyLastUsedDeviceIp
    }

    private fun postFailure(message: String?) {
        resetPortIndex()
        handler.post { callback.onConnectionFailed(message = message) }
    }

    private fun resetPortIndex() {
        portIndex = 0
    }

    //callback from socket
    override fun onIoError(e: IOException) {
        postDisconnected()
    }

    //callback from socket
    override fun onTimeout() {
        onFailure(null)
    }

    //callback from socket
    override fun onSocketError(e: IOException?) {
        onFailure(null)
    }

    fun clearLastPort() {
        AppPrefs.getInstance().skyLastUsedPort = -1
    }

    fun disconnect() {
        connector.disconnect()
    }

    val connectedAddress: String?
        get() = connector.getRemoteAddress()

    //callback from socket
    override val deviceIp: String?
        get() = callback.address

    fun sendKey(key: Int) {
        connector.sendCommand(key)
    }

    fun stop() {
        connector.close()
    }
}
