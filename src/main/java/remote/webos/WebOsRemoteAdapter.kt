/*
 * Connects to an LG webOS TV found by discovery and turns remote button names into Connect SDK
 * commands. After init starts discovery, each found device reaches the listener through bind as a
 * selectable item. onDeviceSelected connects that device with this adapter as its listener.
 * onPairingRequired shows a numeric key dialog, and its input returns through onTextSubmitted.
 * onDeviceReady keeps the webOS TV service and reports the connection. pressKey sends commands
 * only while serviceReady is true, and a failed or dropped connection clears the state and reports
 * both a failed attempt and a lost connection.
 */
package remote.webos

import android.content.Context
import android.os.Handler
import android.text.InputType
import android.util.Log
import app.remote.ui3.isValidChar
import app.remote5.ConnectionListener
import app.remote5.ElvoVia
import app.touchpad.ButtonList
import app.touchpad.KeyboardController
import app.touchpad.TouchButton
import app.dialog.InputDialogPresenter
import app.dialog.TextSubmitCallback
import devices.ContactableDevice
import devices.SmartDevice
import com.connectsdk.core.TextInputStatusInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.WebAppSession
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import analytics.Analytics
import util.CollectionUtils
import buttons.RemoteButton
import input.ButtonCapability

class WebOsRemoteAdapter : DiscoveryRemoteAdapter(),
    ElvoVia<ContactableDevice>,
        ConnectableDeviceListener, TextSubmitCallback {



    /**
     * Set only in onDeviceReady and cleared only by clearConnection.
     */
    private var webOsService : WebOSTVService? = null
    /**
     * Gates pressKey and is the value of isConnected. It is true only between onDeviceReady and
     * clearConnection.
     */
    private var serviceReady = false
    private var pairedDevice : ConnectableDevice? = null
    /**
     * Set by setListener. resetSession, onDeviceReady and bind dereference it with !!, so it must
     * be set before discovery or connection events arrive.
     */
    private var callback : ConnectionListener? = null
    private lateinit var context: Context
    /**
     * Created on the first pairing request and reused after that. Its submitted text becomes the
     * pairing key.
     */
    private var pairingDialog : InputDialogPresenter? = null
    /**
     * Local mute state, flipped on every mutee press and never read from the TV, so it starts as
     * false.
     */
    private var muted: Boolean = false

    private val handler = Handler()
    /**
     * Local power state used to alternate power presses. It starts true, so the first press sends
     * powerOff.
     */
    private var powerOn = true


        /**
         * Subscribed in subscribeTextInputStatus. Both callbacks ignore what they receive.
         */
        class TextInputListener : TextInputControl.TextInputStatusListener {

        override fun onSuccess(info: TextInputStatusInfo?) {
        }

        override fun onError(error: ServiceCommandError?) {
        }

    }


    /**
     * Passed as the response listener to volume, key, channel, media and power commands. It only
     * logs the outcome.
     */
    class MessageLogger : WebAppSession.MessageListener {
        override fun onError(error: ServiceCommandError?) {
            Log.d("zvi","failure lg adapter")
        }

        override fun onSuccess(result: Any?) {
            Log.d("zvi","success lg adapter")
        }

        override fun onMessage(message: Any?) {
            Log.d("zvi","success lg adapter")
        }

    }


    companion object {

    }


    private var messageListener : WebAppSession.MessageListener = MessageLogger()

    /**
     * Disconnects first so the state is cleared before the listener hears of it, then reports a
     * failed attempt and a lost connection. Throws NullPointerException if no listener has been
     * set.
     */
    private fun resetSession() {
        disconnect()
        callback!!.onConnectionAttemptFailed()
        callback!!.onConnectionLost()
    }

    /**
     * Once this runs, pressKey stops sending and isConnected returns false.
     */
    private fun clearConnection() {
        serviceReady = false
        webOsService = null
        pairedDevice = null
    }

    /**
     * The result arrives later through onDeviceReady, onPairingRequired, onConnectionFailed or
     * onDeviceDisconnected. forceConnect is not used.
     */
    override fun onDeviceSelected(device: ContactableDevice, forceConnect: Boolean) {
        pairedDevice = device.device
        pairedDevice!!.addListener(this)
        pairedDevice!!.connect()
    }

    override fun disconnect() {
        // Any exception from the service's disconnect is swallowed, so clearConnection still runs.
        try {
            webOsService?.disconnect()
        } catch (e : Exception ) {

        }
        clearConnection()
    }

    /**
     * Maps a button name to a command on the connected service; for example, vole+ calls volumeUp.
     * Text keys go through the text input control without messageListener.
     */
    override fun pressKey(hexKeyName: String) {


        // Presses made before onDeviceReady or after a disconnect are dropped without notice.
        if (!serviceReady) {
            return
        }
        when (hexKeyName) {
            "space" -> webOsService!!.getTextInputControl().sendText(" ")
            "backspace" -> webOsService!!.getTextInputControl().sendDelete()
            "delete" -> webOsService!!.getTextInputControl().sendDelete()
            "enter" -> webOsService!!.getTextInputControl().sendEnter()
            "vole+" -> webOsService!!.getVolumeControl().volumeUp(messageListener)
            "vole-" -> webOsService!!.getVolumeControl().volumeDown(messageListener)
            "mutee" -> {
                // The flag is flipped before sending, so the first press sends setMute(true).
                muted = !muted
                webOsService!!.getVolumeControl().setMute(muted,messageListener)
            }
            "right" -> webOsService!!.getKeyControl().right(messageListener)
            "smart" -> webOsService!!.getKeyControl().home(messageListener)
            "ok" -> webOsService!!.sendKeyCode(KeyControl.KeyCode.ENTER, messageListener)
            "down" -> webOsService!!.getKeyControl().down(messageListener)
            "up" -> webOsService!!.getKeyControl().up(messageListener)
            "back" -> webOsService!!.getKeyControl().back(messageListener)
            "exit" -> webOsService!!.getKeyControl().back(messageListener)
            "home" -> webOsService!!.getKeyControl().home(messageListener)
            "menu" -> webOsService!!.getKeyControl().home(messageListener)
            "ch+" -> webOsService!!.getTVControl().channelUp(messageListener)
            "ch-" -> webOsService!!.getTVControl().channelDown(messageListener)
            "select" -> webOsService!!.sendKeyCode(KeyControl.KeyCode.ENTER, messageListener)
            "rew" -> webOsService!!.getMediaControl().rewind(messageListener)
            "play" -> webOsService!!.getMediaControl().play(messageListener)
            "pause" -> webOsService!!.getMediaControl().pause(messageListener)
            "del" -> webOsService!!.getTextInputControl().sendDelete()
            "ff" -> webOsService!!.getMediaControl().fastForward(messageListener)
            "stop" -> webOsService!!.getMediaControl().stop(messageListener)
            "left" -> webOsService!!.getKeyControl().left(messageListener)
            "power" -> {
                // On the first press powerOn goes from true to false and powerOff is sent. The
                // next press sends powerOn.
                if (powerOn) {
                    powerOn = false
                    webOsService!!.getPowerControl().powerOff(messageListener)
                } else {
                    powerOn = true
                    webOsService!!.getPowerControl().powerOn(messageListener)
                }
            }
            "1" -> webOsService!!.getTextInputControl().sendText("1")
            "2" -> webOsService!!.getTextInputControl().sendText("2")
            "3" -> webOsService!!.getTextInputControl().sendText("3")
            "4" -> webOsService!!.getTextInputControl().sendText("4")
            "5" -> webOsService!!.getTextInputControl().sendText("5")
            "6" -> webOsService!!.getTextInputControl().sendText("6")
            "7" -> webOsService!!.getTextInputControl().sendText("7")
            "8" -> webOsService!!.getTextInputControl().sendText("8")
            "9" -> webOsService!!.getTextInputControl().sendText("9")
            "0" -> webOsService!!.getTextInputControl().sendText("0")
            "=" -> webOsService!!.getTextInputControl().sendText("=")
            "]" -> webOsService!!.getTextInputControl().sendText("]")
            "[" -> webOsService!!.getTextInputControl().sendText("[")
            ";" -> webOsService!!.getTextInputControl().sendText(";")
            "-" -> webOsService!!.getTextInputControl().sendText("-")
            "@" -> webOsService!!.getTextInputControl().sendText("@")
            " " -> webOsService!!.getTextInputControl().sendText(" ")
            "\\" -> webOsService!!.getTextInputControl().sendText("\\")
            else -> {
                // Any other name is sent as typed text only when isValidChar accepts it; otherwise
                // the press does nothing.
                if (isValidChar(hexKeyName)) {
                    webOsService!!.getTextInputControl().sendText(hexKeyName)
                }
            }
        }
    }

    /**
     * Button keys here must match the names handled in pressKey, such as "vole+" and "home".
     */
    public override val items: Array<RemoteButton> get() {
        // A new array is built on every read: the ButtonCapability entry, then one ButtonList
        // holding the touch buttons and the keyboard toggle.
        return arrayOf<RemoteButton>(ButtonCapability(),
                        ButtonList(CollectionUtils.listOf(*arrayOf(TouchButton("back", "Back"),
                                TouchButton("home", "Home"),
                                        KeyboardController.keyboardButton,
                                        TouchButton("vole+", "Vol +"),
                                        TouchButton("vole-", "Vol -"))))
        )

    }

    /**
     * Stores the context and starts discovery through the inherited startDiscovery.
     */
    override fun init(context: Context) {
        Analytics.logEvent("lg_webos_searching")
        this.context = context
        super.startDiscovery(context)
    }

    /**
     * A failure is handled like a disconnection: the state is cleared and both failure callbacks
     * are sent.
     */
    override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
        println(error)
        resetSession()

    }


    /**
     * Only a service named exactly webOS TV is taken. If the device has none, nothing is reported
     * and serviceReady stays false.
     */
    override fun onDeviceReady(device: ConnectableDevice) {
        for (service in device.services) {

            if (service.serviceName == "webOS TV") {
                Analytics.logEvent("lg_webos_connected")
                // The cast throws ClassCastException if the service with that name is not a
                // WebOSTVService.
                webOsService  = service as WebOSTVService
                serviceReady = true
                // The TV has accepted this phone, so the pairing-key dialog has done its part.
                pairingDialog?.dismissDialog()
                subscribeTextInputStatus()
                callback!!.onDeviceConnected(device.friendlyName)
            }
        }

    }

    /**
     * The pairing type is not checked, so a numeric dialog is shown for any type.
     */
    override fun onPairingRequired(device: ConnectableDevice, service: DeviceService, pairingType: DeviceService.PairingType) {
        println(service)
        showPairingDialog()

    }

    /**
     * The dialog uses the listener's context. If there is no listener, the dialog is still created
     * but not handed on.
     */
    private fun showPairingDialog() {
        if (pairingDialog == null) {
            pairingDialog = InputDialogPresenter(callback?.context, this, InputType.TYPE_CLASS_NUMBER)
        }
        if (callback != null) {
            callback!!.setDialogActions(pairingDialog!!)
        }
    }



    override fun onCapabilityUpdated(device: ConnectableDevice,
                                     addedCapabilities: MutableList<String>, removedCapabilities: MutableList<String>){
        println(removedCapabilities)



    }

    private fun subscribeTextInputStatus() {
        webOsService!!.subscribeTextInputStatus(TextInputListener())
    }

    /**
     * Called from DiscoveryRemoteAdapter during setup, before scanning starts, so SSDP scans
     * include webOS TVs.
     */
    override fun restart() {
        DiscoveryManager.getInstance().registerDeviceService(WebOSTVService::class.java, SSDPDiscoveryProvider::class.java)
    }


    override fun getTimeoutSeconds(): Long {
        return 60L
    }


    override fun stopSearch() {

        super.stopDiscovery()
    }

    /**
     * Sends the typed digits as the pairing key. Does nothing if no device has been selected.
     */
    override fun onTextSubmitted(userInput: String) {
        pairedDevice?.sendPairingKey(userInput)
    }

    /**
     * Tolerates a missing listener here, unlike resetSession.
     */
    override fun onSearchFinished() {
        callback?.onAdapterSearchDone()
    }

    override fun onDeviceDisconnected(device: ConnectableDevice) {
        resetSession()
    }

    /**
     * Cancelling a connection only clears the state and sends no failure callback.
     */
    override fun stopConnecting() = disconnect()


    override fun destroy() {

    }

    override fun setListener(callback: ConnectionListener) {
        this.callback = callback
    }

    override fun isConnected(): Boolean {
        return serviceReady
    }

    /**
     * Reached from onDeviceAdded for every discovered device. The unchecked cast lets this adapter
     * stand in as ElvoVia<SmartDevice> for the item the listener selects.
     */
    override fun bind(device: SmartDevice) {
        callback!!.onRemoteSelected(ElvoViaItem(this as ElvoVia<SmartDevice>, device))

    }

}
