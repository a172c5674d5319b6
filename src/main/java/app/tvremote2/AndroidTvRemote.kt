/*
 * Drives a discovered TV through the remote library's Device API. Discovery inherited from
 * TvDiscoveryRemote passes each found device to bind, which hands an ElvoViaItem to the
 * ConnectionListener; onDeviceSelected then creates a Device with this object as its listener. A
 * pairing request shows a text dialog whose submitted text becomes the pairing secret; configure
 * success marks the remote connected, while a failed connect or a disconnect clears the device and
 * the flag. pressKey turns key names into key events, launch intents or committed text, and
 * ignores every press until connected. setListener must precede the callbacks that use callback!!,
 * and init must precede onDeviceSelected because context is lateinit.
 */
package app.tvremote2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import app.dialog.InputDialogPresenter
import app.dialog.TextSubmitCallback
import app.remote.IntentUtils
import app.remote.ui3.isValidChar
import app.remote5.ConnectionListener
import app.remote5.ElvoVia
import app.touchpad.ButtonList
import app.touchpad.KeyboardController
import app.touchpad.TouchButton
import devices.SmartDevice
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import com.google.android.tv.remote.Capabilities
import com.google.android.tv.support.remote.core.Device
import buttons.RemoteButton
import input.ButtonCapability

class AndroidTvRemote : TvDiscoveryRemote(), ElvoVia<AndroidTvDevice>, Device.Listener, TextSubmitCallback
{
    // Whether onAdapterSearchDone has been sent since the last init; init clears it.
    private var started = false
    // Set only in onConfigureSuccess and cleared by resetState; pressKey checks it before sending
    // anything.
    private var connected = false
    // The selected TV, null before onDeviceSelected and after resetState, so the send helpers' !!
    // throw in those states.
    private var device: Device? = null
    private var callback: ConnectionListener? = null
    // Assigned in init; used to build the Device and the app launch intent.
    private lateinit var context: Context
    // Created on the first pairing request and reused for later ones.
    private var pairingDialog: InputDialogPresenter? = null


    /* this is triggered when the user responds to a dialog */
    override fun onTextSubmitted(userInput: String)
    {
        // With no device selected the entered secret is dropped.
        device?.setPairingSecret(userInput)
    }

    // Back on the code dialog drops the pairing and ends the attempt as a failed one.
    override fun onInputCancelled()
    {
        device?.cancelPairing()
        // Reports the attempt as failed to the listener and clears the device and connected flag.
        onConnectFailed(device)
    }

    private fun sendKey(i: Int)
    {
        // Throws if no device is selected; pressKey only calls this while connected.
        device!!.sendKeyEvent(i, KeyEvent.ACTION_DOWN)
        // One press is sent as a key-down followed by a key-up with the same code.
        device!!.sendKeyEvent(i, KeyEvent.ACTION_UP)
    }

    private fun sendIntent(intent: Intent)
    {
        device!!.sendIntent(intent)
    }

    private fun commitText(s: String)
    {
        device!!.commitText(s, 0)
    }

    override fun onCompletionInfo(device: Device?, infos: Array<CompletionInfo>?)
    {
        println("dfs")
    }

    private fun showPairingDialog()
    {
        if (pairingDialog == null)
        {
            // Built with the listener's context at the time of the first request; later requests
            // keep that instance.
            pairingDialog = InputDialogPresenter(callback?.context, this, InputType.TYPE_CLASS_TEXT)
        }

        // If no listener is set, the dialog is not handed anywhere and the pairing stays pending.
        callback?.setDialogActions(pairingDialog!!)
    }

    override fun onDeviceSelected(contactableDevice: AndroidTvDevice, isSelected: Boolean)
    {
        // Replaces the stored device without touching the previous one; isSelected is not
        // consulted.
        this.device = Device.from(context, contactableDevice.deviceInfo, this)
    }

    override fun stopConnecting()
    {
        disconnect()
    }

    override fun disconnect()
    {
        // Errors from cancelling or disconnecting are swallowed, so resetState always runs
        // afterwards.
        try
        {
            this.device?.cancelPairing()
            this.device?.disconnect()
        }
        catch (e: Exception)
        {

        }

        resetState()
    }

    override fun onConnecting(device: Device?)
    {
        // do nothing
    }

    override fun onAsset(device: Device?, s: String?, map: Map<String?, String?>?, bytes: ByteArray?)
    {
        // do nothing
    }

    override fun onBugReportStatus(device: Device?, i: Int)
    {
        // do nothing
    }

    override fun onPairingRequired(device: Device?)
    {
        // Nothing else happens here; the pairing continues only when the user submits or cancels
        // the dialog.
        showPairingDialog()
    }


    override fun onStartVoice(device: Device?)
    {
        // do nothing
    }

    override fun onHideIme(device: Device?)
    {
        // do nothing
    }

    override fun onConfigureSuccess(device: Device)
    {
        // Throws if setListener was never called; the listener is told before connected becomes
        // true.
        this.callback!!.onDeviceConnected(device.deviceInfo.name.toString())
        this.connected = true
    }

    override fun onDeveloperStatus(device: Device?, b: Boolean)
    {
        // do nothing
    }

    override fun onShowIme(device: Device?, info: EditorInfo?, b: Boolean, text: ExtractedText?)
    {
        // do nothing
    }

    override fun onBundle(device: Device?, i: Int, bundle: Bundle?)
    {
        // do nothing
    }

    override fun onCapabilities(device: Device?, capabilities: Capabilities?)
    {
        // do nothing
    }

    override fun onConnected(device: Device?)
    {
        // do nothing
    }

    override fun onStopVoice(device: Device?)
    {
        // do nothing
    }

    override fun onConfigureFailure(device: Device?, i: Int)
    {
        // do nothing
    }

    override fun onConnectFailed(device: Device?)
    {
        // Safe call, so a failure with no listener still resets state.
        callback?.onConnectionAttemptFailed()
        resetState()
    }

    override fun onDisconnected(device: Device?)
    {
        // Unlike onConnectFailed, this requires a listener and throws without one.
        callback!!.onConnectionLost()
        resetState()
    }

    override fun onVoiceSoundLevel(device: Device?, i: Int)
    {
        // do nothing
    }

    override fun onException(device: Device?, e: Exception?)
    {
        // do nothing
    }

    override fun getTimeoutSeconds(): Long
    {
        // Overrides the superclass timeout with 20 seconds.
        return 20
    }

    override val delaySeconds: Long
        get() = 7

    override fun stopSearch()
    {
        // Delegates to the superclass; the connection itself is left as is.
        super.stopDiscovery()
    }

    override fun setListener(listener: ConnectionListener)
    {
        // Must be set before bind, onConfigureSuccess or onDisconnected run, since they
        // dereference it with !!.
        this.callback = listener
    }

    override fun destroy()
    {
        // do nothing
    }

    override fun isConnected(): Boolean
    {
        return connected
    }

    override fun pressKey(hexKeyName: String)
    {
        // Presses before onConfigureSuccess or after a reset are dropped silently.
        if(!connected)
            return

        // Several names share a key: "exit" and "back" both send BACK, "play" and "pause" both
        // send PLAY_PAUSE. For "vole+", sendKey sends KEYCODE_VOLUME_UP down then up; an unlisted
        // name like "a" falls to the else branch.
        when (hexKeyName)
        {
            "settings", "options", "option" -> sendKey(KeyEvent.KEYCODE_SETTINGS)
            "power" -> sendKey(KeyEvent.KEYCODE_POWER)
            "menu", "home" -> sendKey(KeyEvent.KEYCODE_HOME)
            "info" -> sendKey(KeyEvent.KEYCODE_INFO)
            "guide" -> sendKey(KeyEvent.KEYCODE_GUIDE)
            "exit" -> sendKey(KeyEvent.KEYCODE_BACK)
            "back" -> sendKey(KeyEvent.KEYCODE_BACK)
            "up" -> sendKey(KeyEvent.KEYCODE_DPAD_UP)
            "left" -> sendKey(KeyEvent.KEYCODE_DPAD_LEFT)
            "right" -> sendKey(KeyEvent.KEYCODE_DPAD_RIGHT)
            "down" -> sendKey(KeyEvent.KEYCODE_DPAD_DOWN)
            "ok", "select" -> sendKey(KeyEvent.KEYCODE_DPAD_CENTER)
            "vole+", "device_vol+" -> sendKey(KeyEvent.KEYCODE_VOLUME_UP)
            "vole-", "device_vol-" -> sendKey(KeyEvent.KEYCODE_VOLUME_DOWN)
            "mute", "mutee" -> sendKey(KeyEvent.KEYCODE_VOLUME_MUTE)
            "tv" -> sendKey(KeyEvent.KEYCODE_TV)
            "stop" -> sendKey(KeyEvent.KEYCODE_MEDIA_STOP)
            "pause" -> sendKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            "play" -> sendKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            "rec" -> sendKey(KeyEvent.KEYCODE_MEDIA_RECORD)
            "eject" -> sendKey(KeyEvent.KEYCODE_MEDIA_EJECT)
            "chan+", "cha+", "p+" -> sendKey(KeyEvent.KEYCODE_CHANNEL_UP)
            "chan-", "cha-", "p-" -> sendKey(KeyEvent.KEYCODE_CHANNEL_DOWN)
            "rew" -> sendKey(KeyEvent.KEYCODE_MEDIA_REWIND)
            "ff" -> sendKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
            "previous" -> sendKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
            "next" -> sendKey(KeyEvent.KEYCODE_MEDIA_NEXT)
            "av" -> sendKey(KeyEvent.KEYCODE_AVR_INPUT)
            "lang" -> sendKey(KeyEvent.KEYCODE_LANGUAGE_SWITCH)
            "delete", "del", "backspace" -> sendKey(KeyEvent.KEYCODE_DEL)
            "search" -> sendKey(KeyEvent.KEYCODE_SEARCH)
            "red" -> sendKey(KeyEvent.KEYCODE_PROG_RED)
            "green" -> sendKey(KeyEvent.KEYCODE_PROG_GREEN)
            "yellow" -> sendKey(KeyEvent.KEYCODE_PROG_YELLOW)
            "blue" -> sendKey(KeyEvent.KEYCODE_PROG_BLUE)
            "0" -> sendKey(KeyEvent.KEYCODE_0)
            "1" -> sendKey(KeyEvent.KEYCODE_1)
            "2" -> sendKey(KeyEvent.KEYCODE_2)
            "3" -> sendKey(KeyEvent.KEYCODE_3)
            "4" -> sendKey(KeyEvent.KEYCODE_4)
            "5" -> sendKey(KeyEvent.KEYCODE_5)
            "6" -> sendKey(KeyEvent.KEYCODE_6)
            "7" -> sendKey(KeyEvent.KEYCODE_7)
            "8" -> sendKey(KeyEvent.KEYCODE_8)
            "9" -> sendKey(KeyEvent.KEYCODE_9)
            "@" -> sendKey(KeyEvent.KEYCODE_AT)
            "[" -> sendKey(KeyEvent.KEYCODE_LEFT_BRACKET)
            "]" -> sendKey(KeyEvent.KEYCODE_RIGHT_BRACKET)
            "=" -> sendKey(KeyEvent.KEYCODE_EQUALS)
            "-" -> sendKey(KeyEvent.KEYCODE_MINUS)
            "3d" -> sendKey(KeyEvent.KEYCODE_3D_MODE)
            ";" -> sendKey(KeyEvent.KEYCODE_SEMICOLON)
            "\\" -> sendKey(KeyEvent.KEYCODE_BACKSLASH)

            "netflix" ->
            {
                // The intent is built from this phone's context and sent to the TV; the !! throws
                // if no intent is returned.
                val intent = IntentUtils.getLaunchIntent(context,"com.netflix.mediaclient")
                sendIntent(intent!!)
            }

            " ", "space" -> commitText(" ")
            "\n", "enter" -> sendKey(KeyEvent.KEYCODE_ENTER)

            else ->
            {
                // Only names that isValidChar accepts are committed as text; every other unknown
                // name is ignored.
                if(isValidChar(hexKeyName))
                    commitText(hexKeyName)
            }
        }
    }

    // Leaves started untouched, so a later search end does not report again within the same init.
    private fun resetState()
    {
        this.connected = false
        this.device = null
    }

    private fun markStarted()
    {
        // Guards so onAdapterSearchDone fires at most once per init, even if the search ends
        // several times.
        if (!started)
        {
            started = true

            this.callback?.onAdapterSearchDone()
        }
    }

    override fun onSearchFinished()
    {
        // Reached from TvDiscoveryRemote when discovery stops or fails to start.
        markStarted()
    }

    companion object
    {
        // The getters return these arrays themselves, so a caller's changes are seen by every
        // other caller.
        private val deviceTypes = arrayOf("tv", "tv_box")
        private val brandNames = arrayOf("Toshiba", "Sharp", "Philips", "TCL", "Hisense", "Android", "Sony", "Xiaomi",
                "Nvidia", "Acer", "Adelphia", "Aiwa",
                "Akai", "AOC", "Bang and Olufsen", "BenQ", "Coby", "Dynex", "Element", "Emerson", "GRUNDIG",
                "Haier", "Hannspree", "Hauppauge",
                "Hitachi", "Hyundai", "Insignia", "JVC", "Onida", "Sansui", "Weston Futec", "Apex", "Daewoo", "MAG",
                "Magnavox", "Medion Tevion",
                "Mitsubishi", "Olevia", "Pioneer", "Polaroid", "Proscan", "Sanyo", "Supra", "Sylvania", "Techwood", "Tevion",
                "Vestel", "Westinghouse",
                "Thomson", "Weston", "Huawei", "Jadoo", "Beston", "Charter", "DGM", "Dick Smith", "LOEWE", "Logik", "Sceptre",
                "Telefunken", "Viore", "Goodman",
                "Dreambox", "Seiki", "Zenith")

        fun getDeviceTypes(): Array<String>
        {
            return deviceTypes
        }

        fun getBrands(): Array<String>
        {
            return brandNames
        }
    }

    override fun init(context: Context)
    {
        this.context = context
        // Cleared before discovery starts, so this search's end is reported again.
        this.started = false

        super.startDiscovery(context)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bind(device: SmartDevice)
    {
        // Called by TvDiscoveryRemote for each found device; the unchecked cast lets this remote
        // stand for any SmartDevice, and callback!! throws without a listener.
        this.callback!!.onRemoteSelected(ElvoViaItem(this as ElvoVia<SmartDevice>, device))
    }

    override val items: Array<RemoteButton> get()
    {
        // Buttons offered by this remote; the key names match entries in pressKey.
        return arrayOf(ButtonCapability(),ButtonList(listOf(TouchButton("back", "Back"), TouchButton("home", "Home"), KeyboardController.keyboardButton, TouchButton("vole+", "Vol +"), TouchButton("vole-", "Vol -"))))
    }
}
