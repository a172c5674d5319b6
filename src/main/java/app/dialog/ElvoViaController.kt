/*
 * Bridges devices found by DiscoveryRemoteAdapter to the app's remote-control interfaces,
 * connecting through a single GarraliaConnector and reporting each step to a ConnectionListener.
 * init starts discovery, and bind hands each found device to the listener wrapped in an
 * ElvoViaItem. onDeviceSelected stores that device's address and name and starts the connection.
 * cancel, onConnectionFailed and onDisconnected set or clear the connected flag and forward the
 * event. pressKey turns key names into (codeset, code) pairs or input switches, and sends them
 * only while connected. setListener should run first: most forwards are skipped without a
 * listener, and bind throws.
 */
package app.dialog

import android.content.Context
import app.gid.DialogActions
import input.ButtonCapability
import devices.ContactableDevice
import devices.SmartDevice
import analytics.Analytics
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia
import buttons.RemoteButton
import app.touchpad.ButtonList
import app.touchpad.KeyboardController
import app.touchpad.TouchButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import remote.webos.DiscoveryRemoteAdapter

class ElvoViaController : DiscoveryRemoteAdapter(), ElvoVia<ContactableDevice>, RemoteDevice {

    /**
     * Null until setListener runs; every forward except bind uses a safe call, so events that
     * arrive earlier are dropped.
     */
    private var callback: ConnectionListener? = null
    /**
     * Only cancel sets this to true, and only resetState clears it; it gates pressKey and is what
     * isConnected returns.
     */
    private var connected: Boolean = false
    private var ipAddress: String? = null
    /**
     * resetState does not clear this, so name keeps returning the last device's name after a
     * failure or disconnect.
     */
    private var friendlyName: String? = null

    /**
     * One connector for the controller's whole life, built with this controller; every connect,
     * disconnect, key and input request goes through it.
     */
    private var connection = GarraliaConnector(this)

    /**
     * For example, pressKey("A") sends Pair(0, 65), since 'A'.code is 65; each send is also
     * printed to standard output.
     */
    private fun sendKeyCode(codeset: Int, code: Int) {
        println("sending codeset and code ($codeset $code)")
        connection.sendCodeSet(Pair(codeset, code))
    }

    /**
     * friendlyName and callback are kept, so a later cancel can still report a name and events
     * still reach the same listener.
     */
    private fun resetState() {
        connected = false
        ipAddress = null
        Analytics.log("clearing params")
    }

    /**
     * Goes through disconnect, so an aborted attempt clears state the same way a closed link does.
     */
    override fun stopConnecting() {
        Analytics.log("requesting to stop the connection attempt")
        disconnect()
    }

    /**
     * isUpdate is ignored, and ipAddress!! throws if the chosen device has no address; connected
     * stays false until cancel runs.
     */
    override fun onDeviceSelected(contactableDevice: ContactableDevice, isUpdate: Boolean) {
        ipAddress = contactableDevice.device.ipAddress
        friendlyName = contactableDevice.device.friendlyName

        Analytics.log("gained ip and friendly name. Trying to connect")

        connection.connect(ipAddress!!)
    }

    /**
     * Does nothing when no listener is set.
     */
    override fun setDialogActions(dialogActions: DialogActions) {
        callback?.setDialogActions(dialogActions)
    }

    /**
     * Local state is cleared before the connector is told to disconnect, so pressKey already drops
     * keys while the link is closing.
     */
    override fun disconnect() {
        resetState()

        connection.disconnect()
    }

    /**
     * Borrowed from the listener, so it is null before setListener.
     */
    override val context: Context?
        get() = callback?.context

    /**
     * Returns an empty string when no device has been selected.
     */
    override val name: String
        get() = friendlyName ?: ""

    /**
     * The end of discovery is reported to the listener as onAdapterSearchDone, and connect() below
     * reports onSearchStop; a change to either must keep the listener's pairing in step.
     */
    override fun onSearchFinished() {
        Analytics.log("reporting back the search has ended (from the connect sdk)")
        callback?.onAdapterSearchDone()
    }

    override fun pressKey(hexKeyName: String) {
        // Keys pressed while disconnected are dropped silently, and a name with no branch below
        // sends nothing. Several names share a pair: the app-name keys all send (4, 15), and
        // "delete", "del" and "backspace" send (3, 1).
        if (!connected) return

        // printable characters go out in codeset 0 as their character code
        when (hexKeyName) {
            "0" -> sendKeyCode(0, '0'.code)
            "1" -> sendKeyCode(0, '1'.code)
            "2" -> sendKeyCode(0, '2'.code)
            "3" -> sendKeyCode(0, '3'.code)
            "4" -> sendKeyCode(0, '4'.code)
            "5" -> sendKeyCode(0, '5'.code)
            "6" -> sendKeyCode(0, '6'.code)
            "7" -> sendKeyCode(0, '7'.code)
            "8" -> sendKeyCode(0, '8'.code)
            "9" -> sendKeyCode(0, '9'.code)
            ";" -> sendKeyCode(0, ';'.code)
            "<" -> sendKeyCode(0, '<'.code)
            "=" -> sendKeyCode(0, '='.code)
            ">" -> sendKeyCode(0, '>'.code)
            "?" -> sendKeyCode(0, '?'.code)
            "@" -> sendKeyCode(0, '@'.code)
            "A" -> sendKeyCode(0, 'A'.code)
            "B" -> sendKeyCode(0, 'B'.code)
            "C" -> sendKeyCode(0, 'C'.code)
            "D" -> sendKeyCode(0, 'D'.code)
            "E" -> sendKeyCode(0, 'E'.code)
            "F" -> sendKeyCode(0, 'F'.code)
            "G" -> sendKeyCode(0, 'G'.code)
            "H" -> sendKeyCode(0, 'H'.code)
            "I" -> sendKeyCode(0, 'I'.code)
            "J" -> sendKeyCode(0, 'J'.code)
            "K" -> sendKeyCode(0, 'K'.code)
            "L" -> sendKeyCode(0, 'L'.code)
            "M" -> sendKeyCode(0, 'M'.code)
            "N" -> sendKeyCode(0, 'N'.code)
            "O" -> sendKeyCode(0, 'O'.code)
            "P" -> sendKeyCode(0, 'P'.code)
            "Q" -> sendKeyCode(0, 'Q'.code)
            "R" -> sendKeyCode(0, 'R'.code)
            "S" -> sendKeyCode(0, 'S'.code)
            "T" -> sendKeyCode(0, 'T'.code)
            "U" -> sendKeyCode(0, 'U'.code)
            "V" -> sendKeyCode(0, 'V'.code)
            "W" -> sendKeyCode(0, 'W'.code)
            "X" -> sendKeyCode(0, 'X'.code)
            "Y" -> sendKeyCode(0, 'Y'.code)
            "Z" -> sendKeyCode(0, 'Z'.code)
            "[" -> sendKeyCode(0, '['.code)
            "\\" -> sendKeyCode(0, '\\'.code)
            "]" -> sendKeyCode(0, ']'.code)
            "^" -> sendKeyCode(0, '^'.code)
            "_" -> sendKeyCode(0, '_'.code)
            "a" -> sendKeyCode(0, 'a'.code)
            "b" -> sendKeyCode(0, 'b'.code)
            "c" -> sendKeyCode(0, 'c'.code)
            "d" -> sendKeyCode(0, 'd'.code)
            "e" -> sendKeyCode(0, 'e'.code)
            "f" -> sendKeyCode(0, 'f'.code)
            "g" -> sendKeyCode(0, 'g'.code)
            "h" -> sendKeyCode(0, 'h'.code)
            "i" -> sendKeyCode(0, 'i'.code)
            "j" -> sendKeyCode(0, 'j'.code)
            "k" -> sendKeyCode(0, 'k'.code)
            "l" -> sendKeyCode(0, 'l'.code)
            "m" -> sendKeyCode(0, 'm'.code)
            "n" -> sendKeyCode(0, 'n'.code)
            "o" -> sendKeyCode(0, 'o'.code)
            "p" -> sendKeyCode(0, 'p'.code)
            "q" -> sendKeyCode(0, 'q'.code)
            "r" -> sendKeyCode(0, 'r'.code)
            "s" -> sendKeyCode(0, 's'.code)
            "t" -> sendKeyCode(0, 't'.code)
            "u" -> sendKeyCode(0, 'u'.code)
            "v" -> sendKeyCode(0, 'v'.code)
            "w" -> sendKeyCode(0, 'w'.code)
            "x" -> sendKeyCode(0, 'x'.code)
            "y" -> sendKeyCode(0, 'y'.code)
            "z" -> sendKeyCode(0, 'z'.code)
            "{" -> sendKeyCode(0, '{'.code)
            "|" -> sendKeyCode(0, '|'.code)
            "}" -> sendKeyCode(0, '}'.code)
            "~" -> sendKeyCode(0, '~'.code)

            "garralia_btn" -> sendCast()
            "input", "av", "avv", "srcc" -> sendInputSource()
            "heart_radio" -> sendKeyCode(4, 15)
            "netflix" -> sendKeyCode(4, 15)
            "vudu" -> sendKeyCode(4, 15)
            "xumo" -> sendKeyCode(4, 15)
            "crackle" -> sendKeyCode(4, 15)
            "amazon" -> sendKeyCode(4, 15)
            "cc" -> sendKeyCode(13, 1)
            "power" -> sendKeyCode(11, 2)
            "vole+" -> sendKeyCode(5, 1)
            "vole-" -> sendKeyCode(5, 0)
            "menu" -> sendKeyCode(4, 8)
            "chan_up" -> sendKeyCode(8, 1)
            "chan_down" -> sendKeyCode(4, 4)
            "play" -> sendKeyCode(2, 2)
            "exit" -> sendKeyCode(4, 3)
            "info" -> sendKeyCode(3, 2)
            "up" -> sendKeyCode(3, 8)
            "right" -> sendKeyCode(3, 7)
            "down" -> sendKeyCode(3, 0)
            "left" -> sendKeyCode(3, 1)
            "select" -> sendKeyCode(3, 2)
            "mutee" -> sendKeyCode(5, 4)
            "back" -> sendKeyCode(4, 0)
            "last_chan" -> sendKeyCode(8, 2)
            "pic" -> sendKeyCode(6, 0)
            "screen" -> sendKeyCode(7, 1)
            "-" -> sendKeyCode(0, '-'.code)
            "delete", "del", "backspace" -> sendKeyCode(3, 1)
        }
    }

    /**
     * Holds no cleanup; the link stays open unless disconnect is called.
     */
    override fun destroy() {

    }

    /**
     * Opens no link itself; the real connection starts in onDeviceSelected.
     */
    override fun connect() {
        callback?.onSearchStop()
    }

    override fun isConnected(): Boolean = connected

    /**
     * Fixed at 30 seconds, whatever device is selected.
     */
    override fun getTimeoutSeconds(): Long = 30

    override fun stopSearch() {
        Analytics.log("asked to stop the search")
        // Stops the discovery that init started in the base adapter.
        super.stopDiscovery()
    }

    override fun init(context: Context) {
        Analytics.log("asked to search")
        // Devices found by this search come back through bind.
        super.startDiscovery(context)
    }

    override fun onConnectionFailed(code: Int?, message: String?) {
        Analytics.log("reporting connection failed")
        // State is cleared before the listener hears of the failure, so isConnected already
        // returns false when it reacts.
        resetState()
        callback?.onConnectionAttemptFailed()
    }

    /**
     * A disconnect reports onConnectionLost rather than a failure, so the listener goes back to a
     * connecting state instead of an error state.
     */
    override fun onDisconnected() {
        Analytics.log("on disconnected")
        // Same order as onConnectionFailed: clear first, then notify.
        resetState()
        callback?.onConnectionLost()
    }

    override fun setListener(listener: ConnectionListener) {
        // Only one listener is held; a second call replaces the first.
        this.callback = listener
    }

    override fun restart() {
        // Restarting only re-registers the base adapter's services; connection state is left as it
        // is.
        registerServices()
    }

    /**
     * A new array is built on every read. The button ids "back", "garralia_btn", "vole-" and
     * "vole+" must match branches in pressKey, or those buttons send nothing.
     */
    override val items: Array<RemoteButton> get() {
        return arrayOf(
            ButtonCapability(),
            ButtonList(listOf(
                TouchButton("back", "Back"),
                TouchButton("garralia_btn", "Garralia"),
                KeyboardController.keyboardButton,
                TouchButton("vole-", "Vol -"),
                TouchButton("vole+", "Vol +"),
            ))
        )
    }

    private fun sendInputSource() {
        // Called with no input name, used for the "input", "av", "avv" and "srcc" keys.
        connection.setSelectedInput()
    }

    /**
     * The Garralia button switches straight to the "CAST" input rather than sending a key code.
     */
    private fun sendCast() {
        connection.setSelectedInput("CAST")
    }

    /**
     * Null before a device is selected and again after resetState.
     */
    override val address: String? get() = ipAddress

    /**
     * Despite its name, this is the path that marks the session as connected and reports the
     * friendly name. It assumes onDeviceSelected ran first, since friendlyName!! throws if no name
     * was stored.
     */
    override fun cancel() {
        Analytics.log("reporting connection successful")
        connected = true
        callback?.onDeviceConnected(friendlyName!!)
    }

    override fun bind(device: SmartDevice) {
        Analytics.log("report back found device: ${device.name} and ip: ${device.ip}")
        // Uses callback!! unlike the other forwards, so a device found before setListener throws
        // here instead of being dropped.
        callback!!.onRemoteSelected(ElvoViaItem(this, device))
    }
}
