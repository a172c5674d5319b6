/*
 * Drives a Sky or Tata Sky remote session: it lists candidate devices, connects to the chosen one
 * through PortConnector and maps button names to integer key codes. When a connection fails, it
 * falls back to instruction dialogs. setListener must come before init, because init binds devices
 * through remoteView with a non-null assertion. Selecting a device stores its name and ip, which
 * PortConnector reads back through address. Success arrives as cancel(), which marks the session
 * connected and saves the device, while failure arrives as onConnectionFailed. The constructor
 * writes the manufacturer name to a companion field that InstructionsLauncher also reads, so the
 * latest instance sets it for all.
 */
package app.remote.sky

import analytics.Analytics
import android.content.Context
import buttons.RemoteButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.SmartDevice
import devices.OtherBoxDevice
import app.gid.DialogActions
import app.gid.GidPresenter
import java.util.Random
import app.zalvara.ScanPresenter
import app.prefs.AppPrefs
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia
import app.remote7.AppStrings
import app.touchpad.ButtonList
import app.touchpad.TouchButton
import util.CollectionUtils

class SkyConnectionPresenter(simplifiedManufactureName: String) :
    ScanPresenter(), ElvoVia<SmartDevice>, RemoteDevice,
    GidPresenter.GidPresenterListener, SkyRemoteCallback {

    private val portConnector =
        PortConnector(
            this
        )
    private val instructionsLauncher = InstructionsLauncher(
        this
    )

    private var dialog: GidPresenter? = null

    private var remoteView: ConnectionListener? = null

    private var connected: Boolean = false
    private var deviceIp: String? = null
    private var deviceName: String? = null

    init {
        Companion.manufacturerName = simplifiedManufactureName
    }

    //callback from port connector
    private fun reportConnectionFailed(
        code: Int? = null,
        message: String? = null
    ) {
        // For Tata Sky, the connection instructions replace the failure notice. Otherwise, or with
        // no context, the listener gets the code and message, and an explicitly passed null code
        // overrides notifyFailure's default.
        Analytics.log("reporting connection failed")
        clearParams()

        val context = context
        if (context != null)
            if (instructionsLauncher.tryTataSkyInstructions(context))
                return
        notifyFailure(code, message)

    }

    private fun clearParams() {
        connected = false
        deviceIp = null
        Analytics.log("clearing params")
    }

    private fun areParamsValid(name: String?, ip: String?): Boolean {
        // Only empty strings are rejected; a null name or ip counts as valid.
        return name != "" && ip != ""
    }

    /**
     * Called when a selected device has an empty name or ip. With a context, the search is stopped
     * and the manufacturer instructions are shown; without one, the attempt is reported as failed.
     */
    private fun retryOrInstruct() {
        if (remoteView!!.context != null) {
            remoteView!!.onSearchStop()

            if (remoteView!!.context != null)
                instructionsLauncher.showInstructionsFor(remoteView!!.context!!)
        } else
            remoteView!!.onConnectionAttemptFailed()
    }

    private fun beginConnecting(name: String, ip: String) {
        // deviceIp must be set before connect, since PortConnector reads it through address to
        // open the socket.
        deviceIp = ip
        deviceName = name
        portConnector.connect()
    }

    override fun stopConnecting() {
        portConnector.stop()
        Analytics.log("requesting to stop the connection attempt")
    }

    /**
     * Null until setListener supplies a listener; reportConnectionFailed then skips the Tata Sky
     * instructions.
     */
    override val context: Context?
        get() = if (remoteView != null) remoteView!!.context else null

    override val fallbackMessage: String
        get() = "Failed.\nWant to try to connect to Sky with WiFi?"

    override fun init(context: Context) {
        Analytics.log("asked to search")

        // The name and ip saved after the last successful connection are offered first, ahead of
        // the OtherBoxDevice entry.
        val oldDeviceName = AppPrefs.getInstance().skyLastRemoteName
        val oldDeviceIp = AppPrefs.getInstance().skyLastRemoteIp

        if (areParamsValid(oldDeviceName, oldDeviceIp))
            bind(
                SmartDevice(
                    oldDeviceName,
                    oldDeviceIp
                )
            )

        bind(OtherBoxDevice(context))

        super.startDiscovery(context)
    }

    override fun onIpSubmitted(ip: String) {
        // Manually entered ips get the name "sky_" plus a number from 0 to 99, for example
        // "sky_42", which is later saved with the ip.
        beginConnecting("sky_" + Random().nextInt(100), ip)
    }

    override fun onDisconnected() {
        // Sent by PortConnector on a socket close or an IO error; the remote view is told that the
        // connection was lost.
        Analytics.log("on disconnected")
        clearParams()
        dialog?.dismissDialog()
        remoteView?.onConnectionLost()
    }

    override fun onContinue() {
        // Unlike onInstructionsClosed, continuing also clears the connection state before
        // reporting failure.
        clearParams()
        notifyFailure()
    }

    override fun onInstructionsClosed() {
        notifyFailure()
    }

    override fun setDialogActions(dialogActions: DialogActions) {
        remoteView!!.setDialogActions(dialogActions)
    }

    override fun setListener(callback: ConnectionListener) {
        remoteView = callback
    }

    override fun pressKey(hexKeyName: String) {
        // Presses before a connection are dropped. Several names share a code; for example
        // "guide", "tv_guide" and "home" all send 11.
        if (!connected) return

        val hexKey: Int = when (hexKeyName) {
            "power" -> 0
            "help" -> 9
            "stand_by" -> 0xE000 + 0x0000
            "0" -> 48
            "1" -> 49
            "2" -> 50
            "3" -> 51
            "4" -> 52
            "5" -> 53
            "6" -> 54
            "7" -> 55
            "8" -> 56
            "9" -> 57
            "text" -> 15
            "sky" -> 0x00F1
            "-vol" -> 0xE000 + 0x0004
            "+vol" -> 0xE000 + 0x0003
            "mutee" -> 0xE000 + 0x0005
            "vole-" -> 0xE000 + 0x0004
            "vole+" -> 0xE000 + 0x0003
            "box_office" -> 0x00F0
            "showcase" -> 0x00F0
            "on_demand" -> 0x00F0
            "guide" -> 11
            "tv_guide" -> 11
            "search" -> 10
            "interactive" -> 8
            "red" -> 0x20
            "green" -> 0x21
            "yellow" -> 0x22
            "blue" -> 0x23
            "active" -> 8
            "organiser" -> 10
            "exit" -> 2
            "up" -> 0x10
            "down" -> 0x11
            "left" -> 0x12
            "right" -> 0x13
            "select" -> 0x01
            "cancel" -> 0xE000 + 0x000D
            "rec" -> 0x0043
            "rew" -> 0x0047
            "rewind" -> 0x0047
            "mosaic" -> 0xE000 + 0x000C
            "chan_up" -> 6
            "chan_down" -> 7
            "home" -> 11
            "settings" -> 0x000A
            "services" -> 0x000A
            "rch" -> 0xE000 + 0x0011
            "low" -> 0xE000 + 0x0012
            "apps" -> 0x0008
            "back" -> 0x0002
            "tv_power" -> 0xef00
            "tv_mute" -> 0xe000 + 5
            "play" -> 0x0040
            "ff" -> 0x0045
            "R" -> 0x0043
            "plan" -> 0x0042
            "stop" -> 0x0042
            "pause" -> 0x0041
            "back_up" -> 2
            "tata_home" -> 0x00F1
            "side_bar" -> 8
            "i" -> 14
            "fav" -> 15
            // keys without a Sky code are not sent
            else -> return
        }

        sendKeyCode(hexKey)
    }

    private fun sendKeyCode(keyCode: Int) {
        portConnector.sendKey(keyCode)
    }

    private fun cancelDialog() {
        instructionsLauncher.dismissDialog()
    }

    private fun notifyFailure(
        code: Int? = AppStrings.connectionFailed,
        message: String? = null
    ) {
        // The default code is AppStrings.connectionFailed; nothing happens without a listener.
        if (remoteView != null)
            remoteView!!.onConnectionAttemptFailed(code, message)
    }

    override fun stopSearch() {
        Analytics.log("asked to stop the search")
        super.stopDiscovery()
    }

    //callback from connector
    override fun cancel() {
        // Called by PortConnector once the socket succeeds. Both dialog references are dismissed,
        // the connected ip replaces the entered one, and the name, ip and port are saved for the
        // next init. Within this class, connects start only through beginConnecting, which sets
        // deviceName.
        Analytics.log("reporting connection successful")
        connected = true

        cancelDialog()
        dialog?.dismissDialog()

        deviceIp = portConnector.connectedAddress
        if (deviceIp == null)
            deviceIp = portConnector.connectedAddress  // read again in case the first read returned null
        portConnector.saveLastDevice(deviceName!!, deviceIp!!)

        if (remoteView != null)
            remoteView!!.onDeviceConnected(deviceName!!)
    }

    override fun bind(device: SmartDevice) {
        Analytics.log("report back found device: " + device.name + " and ip: " + device.ip)
        remoteView!!.onRemoteSelected(
            ElvoViaItem(
                this,
                device
            )
        )
    }

    override fun onConnectionFailed(
        code: Int?,
        message: String?
    ) {
        // Any instruction dialog shown by InstructionsLauncher is closed before failure handling,
        // which may then open the Tata Sky connection dialog.
        cancelDialog()
        reportConnectionFailed(code, message)
    }

    override val address: String?
        get() = deviceIp

    override val items: Array<RemoteButton>
        get() = arrayOf(
            ButtonList(
                CollectionUtils.listOf(
                    TouchButton("back", "Back"),
                    TouchButton("sky", "Sky"),
                    TouchButton("home", "Home")
                )
            )
        )

    override fun destroy() {}

    override fun disconnect() {
        portConnector.disconnect()
    }

    override fun onDeviceSelected(
        contactableDevice: SmartDevice,
        reconnect: Boolean
    ) {
        if (areParamsValid(
                contactableDevice.name,
                contactableDevice.ip
            )
        )
            beginConnecting(contactableDevice.name, contactableDevice.ip)
        else
            retryOrInstruct()
    }

    override fun onSearchFinished() {
        if (remoteView != null)
            remoteView!!.onAdapterSearchDone()
    }

    override fun isConnected(): Boolean
        = connected

    /**
     * True only when the manufacturer name is "tatasky".
     */
    override val isSearching: Boolean get() {
        return Companion.manufacturerName == "tatasky"
    }

    override fun getTimeoutSeconds(): Long = Companion.timeout

    override val status: String
        get() = "Try to control the device without WiFi"

    companion object {
        /**
         * Stays "sky" until a presenter is constructed.
         */
        var manufacturerName = "sky"
            private set
        /**
         * Connection timeout returned by getTimeoutSeconds.
         */
        private var timeout = 15L
    }

}
