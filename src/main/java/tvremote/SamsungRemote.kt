/*
 * Connects the app's remote interfaces to a Samsung TV. Discovery results go to the listener, and
 * a selected device's address and name are stored before a connection starts. Key names from the
 * UI become Samsung key codes sent over the connection. The expected order is setListener, then
 * init to start discovery, then onDeviceSelected, then cancel, which marks the session connected;
 * keys pressed before cancel are dropped. resetState clears the flag and address on disconnect or
 * failure. The companion holds shared ports and builders for the key message and socket URL.
 */
package tvremote

import analytics.Analytics
import android.content.Context
import app.connection.ConnectionManager
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia
import app.touchpad.ButtonList
import app.touchpad.TouchButton
import buttons.RemoteButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.ContactableDevice
import devices.SmartDevice
import app.gid.DialogActions
import org.json.JSONObject
import remote.webos.DiscoveryRemoteAdapter

class SamsungRemote : DiscoveryRemoteAdapter(), ElvoVia<ContactableDevice>, RemoteDevice {
    private var ipAddress: String? = null
    private var friendlyName: String? = null
    private var connected = false
    private var connection: ConnectionManager = ConnectionManager(this)
    /**
     * This is null until setListener. bind asserts it is non-null, and every other callback skips
     * while it is null.
     */
    private var listener: ConnectionListener? = null

    companion object Commands {
        /**
         * deviceName, securePort and wsPort are vars on the companion, so a change affects every
         * instance.
         */
        var deviceName = "Samsung 1"
        val vendor = "samsung"
        val deviceType = "tv"
        var securePort = 8002
        var wsPort = 8001
        private var connectTimeout = 40L

        /**
         * Both forms carry Cmd Click, the key in DataOfCmd, Option false and TypeOfRemote
         * SendRemoteKey. The non-standard form relies on org.json accepting unquoted keys and
         * values.
         */
        fun buildKeyCommand(standard: Boolean, key: String): String {
            val result =
                if (standard)
                    "{\"method\": \"ms.remote.control\", \"params\": {\"Cmd\": \"Click\", \"DataOfCmd\": \"$key\", \"Option\": \"false\", \"TypeOfRemote\": \"SendRemoteKey\"}}"
                else
                    "{params: {\"TypeOfRemote\": SendRemoteKey, Cmd: \"Click\", DataOfCmd: \"$key\", Option: \"false\"}, method: \"ms.remote.control\"}"

            // Parsing and reserializing turns either form into strict JSON text. A key containing
            // a double quote breaks the literal, and JSONObject then throws.
            return JSONObject(result).toString()
        }

        fun buildSocketUrl(
            secure: Boolean = true,
            ip: String,
            port: Int,
            name: String,
            token: String? = null,
        ): String {
            val result = if (secure) {
                if (token != null)
                    "wss://$ip:$port/api/v2/channels/samsung.remote.control?name=$name&token=$token"
                else
                    "wss://$ip:$port/api/v2/channels/samsung.remote.control?name=$name"
            } else
                "http://$ip:$port/api/v2/channels/samsung.remote.control?name=$name"
            return result
        }
    }

    /**
     * friendlyName is kept, so a later cancel still has the last selected name.
     */
    private fun resetState() {
        connected = false
        ipAddress = null
        Analytics.log("clearing params")
    }

    /**
     * @param device the device found by the discovery
     */
    override fun bind(device: SmartDevice) {
        Analytics.log("report back found device: " + device.name + " and ip: " + device.ip)
        // Each found device is wrapped with this adapter into an ElvoViaItem for the listener.
        // This throws if no listener has been set.
        listener!!.onRemoteSelected(ElvoViaItem(this, device))
    }

    override fun onSearchFinished() {
        Analytics.log("reporting back the search has ended (from the connect sdk)")
        listener?.onAdapterSearchDone()
    }


    override fun onDeviceSelected(device: ContactableDevice, fromUser: Boolean) {
        ipAddress = device.device.ipAddress
        friendlyName = device.device.friendlyName
        Analytics.log("gained ip and friendly name. Trying to connect")
        // connectWith takes no arguments and runs only after the address and name are stored.
        // fromUser is not used.
        connection.connectWith()
    }

    override fun onConnectionFailed(code: Int?, message: String?) {
        Analytics.log("reporting connection failed")
        // State is cleared before the listener is told, so the listener sees isConnected false and
        // a null address.
        resetState()
        listener?.onConnectionAttemptFailed()
    }


    override fun restart() {
        registerServices()
    }

    override fun disconnect() {
        // State is cleared before the socket closes. stopConnecting uses this same path to abort
        // an attempt.
        resetState()
        connection.disconnectSocket()
    }

    override fun onDisconnected() {
        Analytics.log("on disconnected")
        resetState()
        listener?.onConnectionLost()
    }

    override fun cancel() {
        Analytics.log("reporting connection successful")
        connected = true
        // This sets the connected flag that pressKey requires and reports the stored name.
        // friendlyName!! throws if onDeviceSelected never ran.
        listener?.onDeviceConnected(friendlyName!!)
    }

    override fun stopConnecting() {
        Analytics.log("requesting to stop the connection attempt")
        disconnect()
    }

    override val context: Context? get() {
        listener?.let {
            // The context comes from the listener, so it is null until setListener.
            return it.context
        }
        return null
    }

    override fun setListener(callback: ConnectionListener) {
        this.listener = callback
    }

    override fun connect() {
        // This only tells the listener to stop searching, since the connection itself starts in
        // onDeviceSelected.
        listener?.onSearchStop()
    }

    override fun stopSearch() {
        Analytics.log("asked to stop the search")
        super.stopDiscovery()
    }

    override fun setDialogActions(action: DialogActions) {
        listener?.setDialogActions(action)
    }

    override fun init(context: Context) {
        Analytics.log("asked to search")
        super.startDiscovery(context)
    }

    override val items: Array<RemoteButton>
        get() {
            // A new array is built on each read. Its button names, such as vole+, are ones
            // pressKey maps to Samsung codes.
            return arrayOf<RemoteButton>(
                ButtonList(
                    listOf(
                        TouchButton("back", "Back"),
                        TouchButton("home", "Home"),
                        TouchButton("vole-", "Vol -"),
                        TouchButton("vole+", "Vol +")
                    )
                )
            )
        }

    /**
     * True only between cancel and the next reset from a disconnect or failure.
     */
    override fun isConnected(): Boolean
        = connected
    /**
     * This returns 40, from the companion's private connectTimeout.
     */
    override fun getTimeoutSeconds(): Long
        = connectTimeout

    override fun destroy() {}
    override val address: String? get() {
        return ipAddress
    }

    /**
     * Calls before cancel, or after any reset, return without notice.
     */
    override fun pressKey(hexKeyName: String) {
        if (!connected)
            return

        // Names missing from this list are ignored. select and enter both send KEY_ENTER, and back
        // and exit both send KEY_EXIT, while return sends KEY_BACK. Example: pressKey("vole+")
        // sends KEY_VOLUP.
        when (hexKeyName) {
            "power" -> sendKey("KEY_POWER")
            "ff" -> sendKey("KEY_FAST_FORWARD")
            "home" -> sendKey("KEY_HOME")
            "left" -> sendKey("KEY_LEFT")
            "guide" -> sendKey("KEY_GUIDE")
            "up" -> sendKey("KEY_UP")
            "right" -> sendKey("KEY_RIGHT")
            "down" -> sendKey("KEY_DOWN")
            "srcc" -> sendKey("KEY_SOURCE")
            "select" -> sendKey("KEY_ENTER")
            "return" -> sendKey("KEY_BACK")
            "info" -> sendKey("KEY_INFO")
            "menu" -> sendKey("KEY_MENU")
            "power_2" -> sendKey("KEY_POWEROFF")
            "enter" -> sendKey("KEY_ENTER")
            "chan_up" -> sendKey("KEY_CHUP")
            "chan_down" -> sendKey("KEY_CHDOWN")
            "exit" -> sendKey("KEY_EXIT")
            "mutee" -> sendKey("KEY_MUTE")
            "vole+" -> sendKey("KEY_VOLUP")
            "tools" -> sendKey("KEY_TOOLS")
            "vole-" -> sendKey("KEY_VOLDOWN")
            "pannel_ch_down" -> sendKey("KEY_PANNEL_CHDOWN")
            "red" -> sendKey("KEY_RED")
            "hdmi" -> sendKey("KEY_HDMI")
            "back" -> sendKey("KEY_EXIT")
            "green" -> sendKey("KEY_GREEN")
            "rew" -> sendKey("KEY_REWIND")
            "yellow" -> sendKey("KEY_YELLOW")
            "play" -> sendKey("KEY_PLAY")
            "blue" -> sendKey("KEY_BLUE")
            "pause" -> sendKey("KEY_PAUSE")
            "dtv" -> sendKey("KEY_DTV")
            "stop" -> sendKey("KEY_STOP")
            "contents" -> sendKey("KEY_CONTENTS")
            "ch_list" -> sendKey("KEY_CH_LIST")
            "0" -> sendKey("KEY_0")
            "1" -> sendKey("KEY_1")
            "2" -> sendKey("KEY_2")
            "3" -> sendKey("KEY_3")
            "4" -> sendKey("KEY_4")
            "5" -> sendKey("KEY_5")
            "6" -> sendKey("KEY_6")
            "7" -> sendKey("KEY_7")
            "8" -> sendKey("KEY_8")
            "9" -> sendKey("KEY_9")
        }
    }

    /**
     * The bare code, such as KEY_VOLUP, goes to the connection manager.
     */
    private fun sendKey(command: String) {
        connection.sendKey(command)
    }

}
