/*
 * Controls a Roku device through Connect SDK. init logs an event and starts discovery,
 * onDeviceSelected registers this object as the device's listener and connects, and onDeviceReady
 * picks the Roku service, marks the adapter connected, subscribes to text input and tells the
 * ConnectionListener. pressKey turns key names into Roku service calls: navigation, media, volume,
 * power, channel launches and typed text. The rokuService, connected and device fields are shared
 * by these paths, and resetState clears them on disconnect or loss. setListener must run before
 * any device event, because callback is force-unwrapped there.
 */
package app.roku

import analytics.Analytics
import android.content.Context
import android.util.Log
import app.touchpad.ButtonList
import app.touchpad.KeyboardController
import app.touchpad.TouchButton
import com.connectsdk.core.TextInputStatusInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.WebAppSession
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.ContactableDevice
import devices.SmartDevice
import remote.webos.DiscoveryRemoteAdapter
import app.remote.ui3.isValidChar
import buttons.RemoteButton
import app.remote5.ConnectionListener
import app.remote5.ElvoVia
import input.ButtonCapability

/**
 * Serves both as the remote adapter the app drives and as the ConnectableDeviceListener that
 * Connect SDK calls back for the selected device.
 */
class RokuRemoteAdapter : DiscoveryRemoteAdapter(), ElvoVia<ContactableDevice>, ConnectableDeviceListener {


     /**
      * The "back", "home", "vole+" and "vole-" ids here must match the names handled in
      * pressKey, or those buttons do nothing.
      */
     override val items: Array<RemoteButton> get() {
        // The getter builds a new array on every access, so callers never share button instances
        // between reads.
        return arrayOf(
            ButtonCapability(),
               ButtonList(listOf(
                   TouchButton("back", "Back"),
                   TouchButton("home", "Home"),
                   KeyboardController.keyboardButton,
                   TouchButton("vole+", "Vol +"),
                   TouchButton("vole-", "Vol -")
               )))
    }

    private lateinit var context: Context
    override fun init(context: Context) {
        this.context = context
        Analytics.logEvent("roku_smart_searching")
        startDiscovery(context)
    }

    /**
     * Notifies the listener before clearing state. If setListener was never called, the
     * force-unwrap throws before resetState runs.
     */
    override fun onDeviceDisconnected(device: ConnectableDevice) {
        callback!!.onConnectionLost()
        resetState()
    }


   /**
    * Checks every service on the device, and only one whose name is exactly "Roku" is used. If
    * several match, the last one wins and onDeviceConnected fires once for each match. The cast
    * throws if a service with that name is not a RokuService.
    */
   override fun onDeviceReady(device: ConnectableDevice) {
       for(service in device.services) {
           if(service.serviceName == "Roku") {
               rokuService = service as RokuService
               Analytics.logEvent("roku_smart_connected")
               connected = true
               // The subscription comes before the connected callback, but both listener methods
               // are empty, so text input status is received and ignored.
               subscribeTextInput()
               callback!!.onDeviceConnected(device.friendlyName)
           }
        }

    }

    private fun subscribeTextInput() {
        rokuService!!.subscribeTextInputStatus( object : TextInputControl.TextInputStatusListener {
            override fun onSuccess(info: TextInputStatusInfo?) {}

            override fun onError(error: ServiceCommandError?) {}

        })
    }

    /**
     * Clears the connection so pressKey ignores keys until the next onDeviceReady.
     */
    private fun resetState() {

        connected = false
        rokuService = null
        device = null
    }

    /**
     * Safe calls skip whichever parts are already null. Exceptions from the SDK teardown are
     * swallowed so that resetState always runs afterwards.
     */
    override fun disconnect() {
       try {
           device?.cancelPairing()
           device?.disconnect()
           rokuService?.disconnect()
       }
       catch (e: Exception) {}
       resetState()
    }

    /**
     * Only tears down the current session; a new connection is made through onDeviceSelected.
     */
    override fun stopConnecting() {
        disconnect()

    }
    /**
     * The connected guard drops keys pressed before onDeviceReady or after resetState, which keeps
     * the rokuService force-unwraps below from seeing null. Every matched branch returns, so only
     * unmatched names reach the text fallback at the end.
     */
    override fun pressKey(hexKeyName: String) {
        if (!connected) return
        when(hexKeyName) {
                " ",
                "space"->{
                    rokuService!!.textInputControl.sendText(" ")
                    return
                }
                "!", "#", "$", "%", "&", "(", ")", "*",
                "-", ";", "=", "@",
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "[", "\\", "]", "^"->{
                    rokuService!!.textInputControl.sendText(hexKeyName)
                    return
                }
                "amazon"-> {
                    // Channel ids are passed to launchChannel as strings. The outcome is only
                    // logged through rokuMessageListener, and nothing is reported back to the
                    // caller.
                    rokuService!!.launchChannel(
                        "13",
                        rokuMessageListener
                    )
                    return
                }
                "astrix"->{
                    rokuService!!.astrix(rokuMessageListener)
                    return
                }
                "delete",
                "backspace",
                "del"->{
                    rokuService!!.textInputControl.sendDelete()
                    return
                }
                "netflix"->{
                    rokuService!!.launchChannel(
                        "12",
                        rokuMessageListener
                    )
                    return
                }
                "iplayer"->{
                    rokuService!!.launchChannel("11703", rokuMessageListener)
                    return
                }
                "itvhub"->{
                    rokuService!!.launchChannel("42329", rokuMessageListener)
                    return
                }
                "select",
                "ok"->{
                    rokuService!!.keyControl.ok(rokuMessageListener)
                    return
                }
                "up"->{
                    rokuService!!.keyControl.up(rokuMessageListener)
                    return
                }
                "back"->{
                    rokuService!!.keyControl.back(rokuMessageListener)
                    return
                }
                "down"->{
                    rokuService!!.keyControl.down(rokuMessageListener)
                    return
                }
                "home"->{
                    rokuService!!.keyControl.home(rokuMessageListener)
                    return
                }
                "left"->{
                    rokuService!!.keyControl.left(rokuMessageListener)
                    return
                }
                "nowtv"->{
                    rokuService!!.launchChannel("20242",rokuMessageListener)
                    return
                }
                "right"->
                {
                    rokuService!!.keyControl.right(rokuMessageListener)
                    return
                }
                "crackle"->{
                    rokuService!!.launchChannel("837", rokuMessageListener)
                    return
                }
                "youtube"->{
                    rokuService!!.launchChannel("837", rokuMessageListener)
                    return
                }
                "powere"->{
                    rokuService!!.power(rokuMessageListener)
                    return
                }
                "play"->{
                            rokuService!!.mediaControl.play(
                                rokuMessageListener
                            )
                    return
                }
                "rew"->{
                    rokuService!!.mediaControl.rewind(rokuMessageListener)
                    return

                }
                "ff"->{
                            rokuService!!.mediaControl.fastForward(rokuMessageListener)
                    return
                }

                "enter"->{
                    rokuService!!.textInputControl.sendEnter()
                    return
                }
                "mutee"->{
                            rokuService!!.volMute(rokuMessageListener)
                    return
                }
                "vole+"->{
                                rokuService!!.volUp(rokuMessageListener)
                    return
                }
                "vole-"->{
                                rokuService!!.volDown(rokuMessageListener)
                    return
                }
                "instantReplay"->{
                    rokuService!!.instantReplay(rokuMessageListener)
                    return
                }


            }
            // Any other key is typed as text when it is a valid character
            if (isValidChar(hexKeyName)) rokuService!!.textInputControl.sendText(hexKeyName)
        }

    /**
     * Non-null only between onDeviceReady and resetState. That is the same window in which
     * connected is true.
     */
    private  var rokuService: RokuService? = null
    private var connected = false
    private var device: ConnectableDevice? = null
    /**
     * Value is in seconds: the search presenter multiplies it by 1000 for its connect timeout.
     */
    override fun getTimeoutSeconds(): Long {
        return 10
    }

    override fun destroy() {}

    /**
     * The safe call makes this a no-op when no listener has been set.
     */
    override fun onSearchFinished() {
        callback?.onAdapterSearchDone()
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Only the removed capabilities are printed, and the added list is ignored.
     */
    override fun onCapabilityUpdated(
        device: ConnectableDevice,
        added: MutableList<String>,
        removed: MutableList<String>
    ) {
        println(removed)
    }

    /**
     * A failure is only printed. The ConnectionListener gets no event from here, so any connect
     * timeout has to come from elsewhere.
     */
    override fun onConnectionFailed(
        device: ConnectableDevice,
        error: ServiceCommandError
    ) {
        println(error)
    }

    override fun onPairingRequired(
        device: ConnectableDevice,
        service: DeviceService,
        pairingType: DeviceService.PairingType
    ) {
        // Pairing requests are only printed, and no pairing step is started.
        println(service)
    }

    /**
     * Set through setListener. Several callbacks use a force-unwrap on it, so it must be assigned
     * before connection events arrive.
     */
    private var callback: ConnectionListener? = null


    override fun setListener(callback: ConnectionListener) {
        this.callback = callback
    }

    override fun onDeviceSelected(
        contactableDevice: ContactableDevice,
        forceAuth: Boolean
    ) {
        // The device is stored before connecting so that disconnect can reach it. The listener is
        // added before connect so that onDeviceReady and onDeviceDisconnected are delivered to
        // this object.
        this.device = contactableDevice.device
        (this.device)!!.addListener(this)
        this.device!!.connect()
    }

    override fun restart() {
        // Registers RokuService with the SSDP provider on the shared DiscoveryManager instance.
        DiscoveryManager.getInstance().registerDeviceService(RokuService::class.java, SSDPDiscoveryProvider::class.java);

    }


    override fun stopSearch() {
        // Delegates to the parent's stopDiscovery.
        super.stopDiscovery()
    }


    override fun bind(device: SmartDevice) {
        // Wraps this adapter and the given device in an ElvoViaItem and hands it to the listener.
        // This throws if setListener was never called.
        callback!!.onRemoteSelected(ElvoViaItem(this, device))
    }

    /**
     * A single listener instance is shared by every command that pressKey sends.
     */
    private var rokuMessageListener: WebAppSession.MessageListener = RokuMessageListener()

    /**
     * Logs under the "remote_log" tag. onMessage and onSuccess write the same text, so the log
     * cannot tell them apart.
     */
    class RokuMessageListener: WebAppSession.MessageListener {
        override fun onError(error: ServiceCommandError?) {
            Log.d("remote_log", "failure roku adapter")
        }

        override fun onMessage(message: Any?) {
            Log.d("remote_log", "success roku adapter")
        }

        override fun onSuccess(response: Any?) {
            Log.d("remote_log", "success roku adapter")
        }


    }

    companion object {

    }
}
