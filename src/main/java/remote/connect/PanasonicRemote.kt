/*
 * Drives a networked TV over HTTP for the touchpad remote. Devices found by the base discovery
 * adapter arrive in bind and are offered to the listener. onDeviceSelected stores the chosen
 * device's address and name, then sends a probe key through SmartSender, which reports back
 * through cancel, onConnectionFailed or onDisconnected. Only after cancel sets connected does
 * pressKey turn app key ids into command strings and send them. One ConnectionListener, set
 * through setListener, receives every status change, and most calls to it are guarded by a null
 * check.
 */
package remote.connect

import analytics.Analytics
import android.content.Context
import app.touchpad.ButtonList
import app.touchpad.TouchButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.ContactableDevice
import devices.SmartDevice
import remote.webos.DiscoveryRemoteAdapter
import buttons.RemoteButton
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia

class PanasonicRemote : DiscoveryRemoteAdapter(), ElvoVia<ContactableDevice>, RemoteDevice {
    /**
     * SmartSender reads this on every send. It is null until a device is selected and again after
     * clearParams, and then send reports onDisconnected instead of making a request.
     */
    override val address: String?
        get() = ipAddress

    /**
     * Borrowed from the listener, so it stays null until setListener is called.
     */
    override val context: Context?
        get() = if (callback != null) {
            callback!!.context
        } else null
    override fun destroy() {}

    override fun getTimeoutSeconds(): Long
        = 30

    override fun isConnected(): Boolean
        = connected
    /**
     * A single listener: setListener replaces any earlier one, and nothing here sets it back to
     * null.
     */
    private var callback: ConnectionListener? = null
    override fun setListener(listener: ConnectionListener) {
        callback = listener
    }

    /**
     * Reruns the base adapter's registerServices and leaves connected, ipAddress and friendlyName
     * as they are.
     */
    override fun restart() {
        registerServices()
    }

    /**
     * Set true only in cancel, after a probe gets HTTP 200, and cleared by clearParams. While it
     * is false, pressKey drops every key.
     */
    private var connected = false
    private var ipAddress: String? = null
    /**
     * clearParams does not reset this, so it keeps its value until the next onDeviceSelected, and
     * cancel relies on it.
     */
    private var friendlyName: String? = null

    /**
     * Built with this object so it can read address and report results back through cancel,
     * onConnectionFailed and onDisconnected.
     */
    private val sender = SmartSender(this)
    private fun sendKey(key: String) {
        println("sending key: $key)")
        sender.send(key)
    }

    private fun clearParams() {
        connected = false
        ipAddress = null
        Analytics.log("clearing params")
    }

    /**
     * Only notifies the listener; connected and ipAddress keep their values.
     */
    override fun stopConnecting() {
        Analytics.log("requesting to stop the connection attempt")
        notifyDisconnected()
    }

    /**
     * isPaired is not used. The address has to be stored before the probe because SmartSender
     * reads it while building the request. sendCancel sends in probe mode, so the HTTP status
     * decides between cancel and onConnectionFailed.
     */
    override fun onDeviceSelected(device: ContactableDevice, isPaired: Boolean) {
        ipAddress = device.device.ipAddress
        friendlyName = device.device.friendlyName
        Analytics.log("gained ip and friendly name. Trying to connect")
        sender.sendCancel()
    }

    override fun disconnect() {
        clearParams()
        notifyDisconnected()
    }

    /**
     * Unknown ids, and every id while not connected, are dropped without any report. Several ids
     * share one command: "back" and "return" both send NRC_RETURN-ONOFF, and "guide" and "apps"
     * both send NRC_EPG-ONOFF.
     */
    override fun pressKey(key: String) {
        if (!connected) {
            return
        }
        // The two product_id values are not key events: SmartSender switches to its app-launch
        // body for any string containing product_id.
        when (key) {
            "up" -> sendKey("NRC_UP-ONOFF")
            "down" -> sendKey("NRC_DOWN-ONOFF")
            "left" -> sendKey("NRC_LEFT-ONOFF")
            "right" -> sendKey("NRC_RIGHT-ONOFF")
            "enter" -> sendKey("NRC_ENTER-ONOFF")
            "select" -> sendKey("NRC_ENTER-ONOFF")
            "return" -> sendKey("NRC_RETURN-ONOFF")
            "menu" -> sendKey("NRC_MENU-ONOFF")
            "back" -> sendKey("NRC_RETURN-ONOFF")
            "exit" -> sendKey("NRC_CANCEL-ONOFF")
            "home" -> sendKey("NRC_HOME-ONOFF")
            "red" -> sendKey("NRC_RED-ONOFF")
            "green" -> sendKey("NRC_GREEN-ONOFF")
            "yellow" -> sendKey("NRC_YELLOW-ONOFF")
            "blue" -> sendKey("NRC_BLUE-ONOFF")
            "vole+" -> sendKey("NRC_VOLUP-ONOFF")
            "vole-" -> sendKey("NRC_VOLDOWN-ONOFF")
            "mutee" -> sendKey("NRC_MUTE-ONOFF")
            "chan_up" -> sendKey("NRC_CH_UP-ONOFF")
            "chan_up_2" -> sendKey("NRC_DMS_CH_UP-ONOFF")
            "chan_down" -> sendKey("NRC_CH_DOWN-ONOFF")
            "chan_down_2" -> sendKey("NRC_DMS_CH_DOWN-ONOFF")
            "power" -> sendKey("NRC_POWER-ONOFF")
            "power_2" -> sendKey("NRC_TV-ONOFF")
            "0" -> sendKey("NRC_D0-ONOFF")
            "1" -> sendKey("NRC_D1-ONOFF")
            "2" -> sendKey("NRC_D2-ONOFF")
            "3" -> sendKey("NRC_D3-ONOFF")
            "4" -> sendKey("NRC_D4-ONOFF")
            "5" -> sendKey("NRC_D5-ONOFF")
            "6" -> sendKey("NRC_D6-ONOFF")
            "7" -> sendKey("NRC_D7-ONOFF")
            "8" -> sendKey("NRC_D8-ONOFF")
            "9" -> sendKey("NRC_D9-ONOFF")
            "info" -> sendKey("NRC_INFO-ONOFF")
            "guide" -> sendKey("NRC_EPG-ONOFF")
            "last_view" -> sendKey("NRC_R_TUNE-ONOFF")
            "r_screen" -> sendKey("NRC_R_SCREEN-ONOFF")
            "play" -> sendKey("NRC_PLAY-ONOFF")
            "pause" -> sendKey("NRC_PAUSE-ONOFF")
            "stop" -> sendKey("NRC_STOP-ONOFF")
            "rew" -> sendKey("NRC_REW-ONOFF")
            "ff" -> sendKey("NRC_FF-ONOFF")
            "rec" -> sendKey("NRC_REC-ONOFF")
            "apps" -> sendKey("NRC_EPG-ONOFF")
            "diga" -> sendKey("NRC_DIGA_CTL-ONOFF")
            "tvv" -> sendKey("NRC_TV-ONOFF")
            "ttv_txt" -> sendKey("NRC_TEXT-ONOFF")
            "option" -> sendKey("NRC_SUBMENU-ONOFF")
            "network" -> sendKey("NRC_CHG_NETWORK-ONOFF")
            "3d" -> sendKey("NRC_3D-ONOFF")
            "ez_sync" -> sendKey("NRC_EZ_SYNC-ONOFF")
            "data" -> sendKey("NRC_DATA-ONOFF")
            "eco" -> sendKey("NRC_ECO-ONOFF")
            "bd" -> sendKey("NRC_BD-ONOFF")
            "cc" -> sendKey("NRC_CC-ONOFF")
            "sd" -> sendKey("NRC_SD_CARD-ONOFF")
            "disp_mode_asp_ratio" -> sendKey("NRC_DISP_MODE-ONOFF")
            "hold" -> sendKey("NRC_HOLD-ONOFF")
            "swap" -> sendKey("NRC_SWAP-ONOFF")
            "30s_skip" -> sendKey("NRC_30S_SKIP-ONOFF")
            "drive" -> sendKey("NRC_DRIVE-ONOFF")
            "start" -> sendKey("NRC_SKIP_PREV-ONOFF")
            "end" -> sendKey("NRC_SKIP_NEXT-ONOFF")
            "index" -> sendKey("NRC_INDEX-ONOFF")
            "split" -> sendKey("NRC_SPLIT-ONOFF")
            "snap" -> sendKey("NRC_SAP-ONOFF")
            "pictai" -> sendKey("NRC_PICTAI-ONOFF")
            "pnr" -> sendKey("NRC_P_NR-ONOFF")
            "tools" -> sendKey("NRC_VTOOLS-ONOFF")
            "prog" -> sendKey("NRC_PROG-ONOFF")
            "mpx" -> sendKey("NRC_MPX-ONOFF")
            "srcc" -> sendKey("NRC_CHG_INPUT-ONOFF")
            "link" -> sendKey("NRC_VIERA_LINK-ONOFF")
            "off_timer" -> sendKey("NRC_OFFTIMER-ONOFF")
            "game" -> sendKey("NRC_GAME-ONOFF")
            "vod" -> sendKey("NRC_VOD-ONOFF")
            "sttl" -> sendKey("NRC_STTL-ONOFF")
            "fav" -> sendKey("NRC_FAVORITE-ONOFF")
            "internet" -> sendKey("NRC_INTERNET-ONOFF")
            "reclist" -> sendKey("NRC_RECLIST-ONOFF")
            "netflix" -> sendKey("product_id=0010000200000001")
            "recorded_tv" -> sendKey("product_id=0387878700000013")
            else -> {
            }
        }
    }

    /**
     * Forwarded from the discovery base class; if no listener is set, the event is dropped.
     */
    override fun onSearchFinished() {
        Analytics.log("reporting back the search has ended (from the connect sdk)")
        if (callback != null) {
            callback!!.onAdapterSearchDone()
        }
    }

    /**
     * The context goes to discovery only; the context property still comes from the listener.
     */
    override fun init(context: Context) {
        Analytics.log("asked to search")
        super.startDiscovery(context)
    }

    /**
     * SmartSender calls this when a key request gets a non-200 response, or when no address is set
     * at send time.
     */
    override fun onDisconnected() {
        Analytics.log("on disconnected")
        clearParams()
        notifyDisconnected()
    }

    override fun stopSearch() {
        Analytics.log("asked to stop the search")
        super.stopDiscovery()
    }

    /**
     * Called by the sender when the probe succeeds. friendlyName must already be set by
     * onDeviceSelected, or the double-bang throws when a listener is present.
     */
    override fun cancel() {
        Analytics.log("reporting connection successful")
        connected = true
        if (callback != null) {
            callback!!.onDeviceConnected(friendlyName!!)
        }
    }

    /**
     * Each device found by discovery is wrapped together with this remote in an ElvoViaItem and
     * offered to the listener.
     */
    override fun bind(device: SmartDevice) {
        Analytics.log("report back found device: " + device.name + " and ip: " + device.ip)
        callback!!.onRemoteSelected(ElvoViaItem(this, device))
    }

    /**
     * Only clears state and notifies. Unlike onDisconnected, it does not call the listener's
     * onConnectionLost.
     */
    override fun onConnectionFailed(errorCode: Int?, errorMessage: String?) {
        Analytics.log("reporting connection failed")
        clearParams()
        if (callback != null) {
            callback!!.onConnectionAttemptFailed()
        }
    }

    /**
     * Returns the listener call's result, or null without a listener; every caller here ignores
     * the value.
     */
    private fun notifyDisconnected(): Unit? {
        return if (callback != null) {
            callback!!.onConnectionLost()
        } else null
    }

    /**
     * The touchpad shows only these four keys. Their ids must match cases in pressKey.
     */
    override val items: Array<RemoteButton>
        get() = arrayOf<RemoteButton>(
            ButtonList(
                listOf(
                    TouchButton("back", "Back"),
                    TouchButton("home", "Home"),
                    TouchButton("vole-", "Vol -"),
                    TouchButton("vole+", "Vol +")
                )
            )
        )

    companion object
}
