package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv

import analytics.Analytics
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.remote5.ConnectionListener
import app.remote5.ElvoVia
import buttons.RemoteButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.SmartDevice
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import javax.jmdns.JmDNS

/**
 * Apple TV remote over DACP. Picking a found Apple TV starts the pairing server; once the Apple TV
 * sends its pairing request (the user picks this phone under Settings > Remotes), the client logs
 * in with the pairing guid and keys go out as play/pause and prompt entries of that session.
 */
class AppleTvRemote : AppleTvSearch(), ElvoVia<SmartDevice>, AppleTvCallback {

    private var callback: ConnectionListener? = null
    private var connected = false
    private var selected: AppleTvDevice? = null
    private var controller: AppleTvController? = null
    /**
     * Uses the main looper, so callbacks from the login threads reach connected and the listener
     * on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun init(context: Context) {
        attach(context)
        AppleTvClient.init(context)
        startDiscovery(context)
    }

    override fun stopSearch() {
        stopDiscovery()
        // The multicast lock is let go together with the search.
        releaseMulticastLock()
    }

    override fun onSearchFinished() {
        callback?.onAdapterSearchDone()
    }

    override fun bind(device: SmartDevice) {
        callback?.onRemoteSelected(ElvoViaItem(this, device))
    }

    override fun onDeviceSelected(device: SmartDevice, retry: Boolean) {
        // The cast throws for a device that did not come from this search.
        selected = device as AppleTvDevice
        controller = AppleTvController(this)
        // Nothing connects here. Connection starts in onDeviceFound once the device sends its
        // pairing request. getLocalAddress must not be null.
        controller!!.startPairing(getLocalAddress()!!)
    }

    /**
     * The pairing request arrived (on the server's thread); a device jmDNS cannot resolve is the one
     * picked from the list.
     */
    override fun onDeviceFound(device: AppleTvDevice?) {
        // With neither a resolved device nor a selection, the request is ignored.
        val appleTv = device ?: selected ?: return
        val client = AppleTvClient.getInstance()
        client.setHost(appleTv.ip)
        client.setPort(appleTv.port)
        client.setPairingGuid(PAIRING_GUID)
        // sessionId gives -1 when the reply has no mlid item.
        client.login({ response ->
            client.setSessionId(sessionId(response))
            handler.post {
                connected = true
                callback?.onDeviceConnected(appleTv.label ?: appleTv.name)
            }
        }, { error ->
            Analytics.log("apple tv login failed " + error.message)
            // The failure reaches the listener without a device, only the error message.
            handler.post { callback?.onConnectionAttemptFailed(null, error.message) }
        })
    }

    override fun getDns(): JmDNS = getJmDNS()

    override fun pressKey(hexKeyName: String) {
        // Keys are dropped until the login has given a session.
        if (!connected) return
        val client = AppleTvClient.getInstance()
        // Key names not listed here are ignored.
        when (hexKeyName) {
            "play", "pause", "playpause" -> client.sendPlayPause()
            "ok", "select" -> client.sendPrompt("select")
            "menu", "back" -> client.sendPrompt("menu")
            "home" -> client.sendPrompt("topmenu")
            "up" -> swipe(0, -SWIPE)
            "down" -> swipe(0, SWIPE)
            "left" -> swipe(-SWIPE, 0)
            "right" -> swipe(SWIPE, 0)
        }
    }

    /**
     * Arrows are short swipes on the touch surface: down, move, up.
     */
    private fun swipe(dx: Int, dy: Int) {
        val client = AppleTvClient.getInstance()
        // Swipes start at (500, 500) and move 200, so up ends at (500, 300).
        client.sendPrompt("touchDown&time=0&point=$CENTRE,$CENTRE")
        client.sendPrompt("touchMove&time=1&point=${CENTRE + dx},${CENTRE + dy}")
        client.sendPrompt("touchUp&time=2&point=${CENTRE + dx},${CENTRE + dy}")
    }

    override fun disconnect() {
        // Cleared first, so pressKey drops keys from this point on.
        connected = false
        controller?.stop()
        controller = null
        // The listener hears of the loss even when no connection was made.
        callback?.onConnectionLost()
    }

    override fun stopConnecting() {
        disconnect()
    }

    override val items: Array<RemoteButton> get() = arrayOf()

    override fun getTimeoutSeconds() = 60L

    override fun isConnected() = connected

    override fun setListener(listener: ConnectionListener) {
        this.callback = listener
    }

    override fun destroy() {
        // Stops the pairing server but, unlike disconnect, leaves connected and the listener as
        // they are.
        controller?.stop()
    }

    companion object {
        // The pairing guid the pairing server hands out (cmpg)
        private const val PAIRING_GUID = "A480C2B1BBAB1C0D"
        private const val CENTRE = 500
        private const val SWIPE = 200

        /**
         * The session id of a login reply: the 4-byte value of its mlid item.
         */
        private fun sessionId(response: ByteArrayInputStream): Int {
            val data = response.readBytes()
            // Stops 12 bytes before the end for the 4-byte name, 4-byte length and 4-byte value. A
            // 20-byte reply checks offsets 0 to 8, and a reply under 12 bytes gives -1.
            for (i in 0..data.size - 12) {
                if (String(data, i, 4, Charsets.US_ASCII) == "mlid") {
                    // Read as big-endian, ByteBuffer's default order.
                    return ByteBuffer.wrap(data, i + 8, 4).int
                }
            }
            return -1
        }
    }
}
