/*
 * Adapts a WebSocket-based remote to the app's remote interfaces. init starts broadcast discovery
 * and arms a delayed dialog, and discovered devices are handed to the ConnectionListener.
 * onDeviceSelected stores the address and name, then opens the socket connection. SocketConnection
 * calls back into this class through bind, cancel, onConnectionFailed and onDisconnected; this
 * class keeps the connected flag and forwards each event to the listener. pressKey maps button
 * names to numeric codes or raw text and sends them only while connected. setListener must run
 * before any device is found, because bind asserts the listener is non-null.
 */
package app.remote6

import android.content.Context
import android.os.Handler
import app.dialog3.DialogHost
import app.dialog3.DialogPresenter
import app.remote.ui3.isValidChar
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia
import app.touchpad.ButtonList
import app.touchpad.KeyboardController
import app.touchpad.TouchButton
import devices.SmartDevice
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import app.gid.DialogActions
import analytics.Analytics
import buttons.RemoteButton
import input.ButtonCapability

class RemoteController : ElvoVia<SmartDevice>, RemoteDevice, DialogHost {

    /**
     * Created lazily on first use, with this controller as its callback, so every socket and
     * discovery event comes back to this class.
     */
    private val socket: SocketConnection by lazy {
        SocketConnection(this)
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the controller, so
     * that thread needs a looper; the handler carries only the delayed dialog post.
     */
    private val handler: Handler = Handler()
    private var callback: ConnectionListener? = null
    private var friendlyName: String? = null
    /**
     * Delay in milliseconds between init starting discovery and the dialog being shown, unless a
     * device is bound first.
     */
    private var timeoutMs: Long = 8000
    private var ip: String? = null
    /**
     * Set true only by cancel and cleared by resetParams; pressKey drops every key while it is
     * false.
     */
    private var connected = false

    override val address: String?
        get() = this.ip

    /**
     * Closes any open socket and reports the connection as lost, but leaves ip and the connected
     * flag unchanged.
     */
    override fun stopConnecting() {
        socket.stopConnection()
        Analytics.log("requesting to stop the connection attempt")
        notifyDisconnected()
    }

    private fun notifyDisconnected() {
        callback?.onConnectionLost()
    }

    override fun disconnect() {
        resetParams()
        notifyDisconnected()
    }

    /**
     * Example: "vole+" goes to sendKeyCode(24), which sends "key24"; "space" is sent as a raw " ".
     * Several names share one code: "ok", "enter", "select" and "\n" all send 66. An unlisted
     * string such as "a" is sent as raw text only if isValidChar accepts it; otherwise nothing is
     * sent.
     */
    override fun pressKey(hexKeyName: String) {
        if (!connected)
            return
        // named keys are sent as key codes, other valid characters as raw text
        when (hexKeyName) {
            "enter" -> sendKeyCode(66)
            "\n" -> sendKeyCode(66)
            "search" -> sendKeyCode(84)
            "tv" -> sendKeyCode(170)
            "settings" -> sendKeyCode(176)
            "info" -> sendKeyCode(165)
            "guide" -> sendKeyCode(172)
            "lang" -> sendKeyCode(204)
            "menu" -> sendKeyCode(3)
            "eject" -> sendKeyCode(129)
            "@" -> sendKeyCode(77)
            ";" -> sendKeyCode(74)
            "=" -> sendKeyCode(70)
            "\\" -> sendKeyCode(73)
            "]" -> sendKeyCode(72)
            "[" -> sendKeyCode(71)
            "-" -> sendKeyCode(69)
            "3d" -> sendKeyCode(206)
            "back" -> sendKeyCode(4)
            "chan+" -> sendKeyCode(166)
            "chan-" -> sendKeyCode(167)
            "rec" -> sendKeyCode(130)
            "red" -> sendKeyCode(183)
            "yellow" -> sendKeyCode(185)
            "options" -> sendKeyCode(176)
            "ok" -> sendKeyCode(66)
            "stop" -> sendKeyCode(86)
            "netflix" -> sendRaw("netflix")
            "vole+" -> sendKeyCode(24)
            "left" -> sendKeyCode(21)
            "rew" -> sendKeyCode(89)
            "del" -> sendKeyCode(67)
            "0" -> sendKeyCode(7)
            "down" -> sendKeyCode(20)
            "1" -> sendKeyCode(8)
            "home" -> sendKeyCode(3)
            "option" -> sendKeyCode(176)
            "cha-" -> sendKeyCode(167)
            "2" -> sendKeyCode(9)
            "blue" -> sendKeyCode(186)
            "next" -> sendKeyCode(87)
            "3" -> sendKeyCode(10)
            "green" -> sendKeyCode(184)
            "play" -> sendKeyCode(85)
            "4" -> sendKeyCode(11)
            "backspace" -> sendKeyCode(67)
            "select" -> sendKeyCode(66)
            "5" -> sendKeyCode(12)
            "previous" -> sendKeyCode(88)
            "6" -> sendKeyCode(13)
            "up" -> sendKeyCode(19)
            "7" -> sendKeyCode(14)
            "vole-" -> sendKeyCode(25)
            "8" -> sendKeyCode(15)
            "p-" -> sendKeyCode(167)
            "9" -> sendKeyCode(16)
            "space" -> sendRaw(" ")
            "p+" -> sendKeyCode(166)
            "cha+" -> sendKeyCode(166)
            " " -> sendRaw(" ")
            "av" -> sendKeyCode(182)
            "right" -> sendKeyCode(22)
            "device_vol-" -> sendKeyCode(25)
            "ff" -> sendKeyCode(90)
            "exit" -> sendKeyCode(4)
            "device_vol+" -> sendKeyCode(24)
            "mutee" -> sendKeyCode(164)
            "power" -> sendKeyCode(26)
            "delete" -> sendKeyCode(67)
            "mute" -> sendKeyCode(164)
            "pause" -> sendKeyCode(85)
            else -> if (isValidChar(hexKeyName))
                sendRaw(hexKeyName)
        }
    }

    override fun onSearchFinished() {
        Analytics.log("reporting back the search has ended (from the connect sdk)")
        callback?.onAdapterSearchDone()
    }

    /**
     * Called once per newly discovered address. It first clears the pending dialog, so the dialog
     * does not appear once a device has been found, then gives the device to the listener as a
     * selectable item.
     */
    override fun bind(device: SmartDevice) {
        Analytics.log("report back found device: ${device.name} and ip: ${device.ip}")
        cancelPendingCallbacks()
        callback!!.onRemoteSelected(ElvoViaItem(this, device))
    }

    /**
     * friendlyName is only set by onDeviceSelected; reaching this first throws on the non-null
     * assertion.
     */
    override fun cancel() {
        Analytics.log("reporting connection successful")
        connected = true
        callback?.onDeviceConnected(friendlyName!!)
    }

    /**
     * Clears ip and the connected flag so a later attempt starts fresh, then tells the listener
     * the attempt failed.
     */
    override fun onConnectionFailed(errorCode: Int?, msg: String?) {
        Analytics.log("reporting connection failed")
        resetParams()
        callback?.onConnectionAttemptFailed()
    }

    /**
     * A connection is attempted only when the listener supplies a context; without one, the
     * address and name are stored but no socket is opened.
     */
    override fun onDeviceSelected(contactableDevice: SmartDevice, discovered: Boolean) {
        ip = contactableDevice.ip
        friendlyName = contactableDevice.name
        Analytics.log("gained ip and friendly name. Trying to connect")
        if (callback?.context != null)
            socket.connectToSavedIp()
    }

    /**
     * Builds a new array on each read: a row of touch buttons whose ids match pressKey names, plus
     * a ButtonCapability entry.
     */
    override val items: Array<RemoteButton>
        get() = arrayOf(
                ButtonList(
                        listOf(
                                TouchButton("back", "Back"),
                                TouchButton("home", "Home"),
                                TouchButton("vole-", "Vol -"),
                                TouchButton("vole+", "Vol +"),
                                KeyboardController.keyboardButton
                        )
                ),
                ButtonCapability()
        )

    /**
     * Passing null removes every pending post on this handler, and the only post here is the
     * delayed dialog.
     */
    private fun cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * friendlyName is kept, so a later cancel can still report it.
     */
    private fun resetParams() {
        connected = false
        ip = null
        Analytics.log("clearing params")
    }

    private fun sendKeyCode(keyCode: Int) {
        socket.sendKey(keyCode.toString())
    }

    private fun sendRaw(character: String) {
        socket.sendKey(character, true)
    }

    /**
     * Cancels the delayed dialog before stopping discovery, so the dialog cannot appear after the
     * search has been stopped.
     */
    override fun stopSearch() {
        Analytics.log("asked to stop the search")
        cancelPendingCallbacks()
        socket.stopDiscovery()
    }

    override fun onDisconnected() {
        Analytics.log("on disconnected")
        resetParams()
        notifyDisconnected()
    }

    override fun destroy() {

    }

    /**
     * Discovery runs on its own thread. The dialog then follows after timeoutMs if bind has not
     * cancelled it by then.
     */
    override fun init(context: Context) {
        Analytics.log("asked to search")
        socket.startDiscovery(context)
        scheduleSearch()
    }

    override val context: Context?
        get() {
            return callback?.context
        }

    private fun showDialog() {
        val dialog = DialogPresenter(this)
        callback?.setDialogActions(dialog)
    }

    private fun scheduleSearch() {
        // The posted lambda goes through the companion's runDelayedSearch, which only calls
        // showDialog on this controller.
        handler.postDelayed({ runDelayedSearch(this) }, timeoutMs)
    }

    override fun setDialogActions(dialogActions: DialogActions) {
        callback?.setDialogActions(dialogActions)
    }

    override fun isConnected(): Boolean {
        return connected
    }

    override fun setListener(callback: ConnectionListener) {
        this.callback = callback
    }

    override fun getTimeoutSeconds(): Long {
        return 30
    }

    companion object {
        /**
         * The getter returns the same private array instance on every call.
         */
        val brands: Array<String>
            get() = BRANDS

        private val BRANDS = arrayOf("Nvidia", "Jadoo", "Huawei", "Android", "Xiaomi")

        private fun runDelayedSearch(controller: RemoteController) {
            controller.showDialog()
        }
    }


}
