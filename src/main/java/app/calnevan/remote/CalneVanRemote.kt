/*
 * Connects to a device over ADB and sends key presses to it as a remote. Discovery results arrive
 * through bind and onDeviceSelected. onDeviceSelected picks an address and starts a background
 * thread that opens a socket, loads or creates a key pair under the files directory, and runs the
 * ADB handshake. Results are posted to the main looper: on success the connection is stored and
 * cancel marks the remote connected and saves the address; on failure the instructions are shown
 * again and the saved address is cleared. Once connected, pressKey turns button names into key
 * event arguments, and each press opens a shell stream on its own thread.
 */
package app.calnevan.remote

import com.tananaev.adblib.AdbConnection
import com.tananaev.adblib.AdbCrypto
import app.prefs.AppPrefs
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia
import app.remote7.AppDrawables
import app.remote7.AppHost
import app.remote7.AppStrings
import app.touchpad.ButtonList
import app.touchpad.KeyboardController
import app.touchpad.TouchButton
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.util.Base64
import instructions.FallbackInstructions
import instructions.InstructionsListener
import instructions.InstructionsVideo
import devices.ContactableDevice
import devices.SmartDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DIALService
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import app.gid.DialogActions
import analytics.Analytics
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import remote.webos.DiscoveryRemoteAdapter
import buttons.RemoteButton
import input.ButtonCapability

class CalneVanRemote() : DiscoveryRemoteAdapter(),

    ElvoVia<ContactableDevice>, RemoteDevice,
    InstructionsListener {
    /**
     * adbPort is the port startConnect uses. socketTimeoutSeconds is turned into milliseconds for
     * Socket.connect, so 3 becomes 3000. connectTimeout is only returned by getTimeoutSeconds and
     * is not used by the connect path.
     */
    companion object {
        private var defaultDeviceName = "Calnevan 1"
        private var adbPort = 5555
        val tvBoxType = "tv_box"
        val amazonManufacturer = "amazon"
        private var connectTimeout = 8L
        private var socketTimeoutSeconds = 3
        private var amazonInternalIp = "192.168.49.1"
    }
    /**
     * Set by setListener. Most callbacks skip a null listener through ?., but bind and
     * notifyAmazonBlocked use !!, so setListener must run before discovery reports devices.
     */
    private var host: ConnectionListener? = null
    /**
     * Set to true only in cancel and to false in clearParams. pressKey drops every key while it is
     * false.
     */
    private var connected = false
    /**
     * Set by bind when a device reports the internal address. The next init then skips the
     * instructions once and resets the flag.
     */
    private var skipSearch = false
    /**
     * Written in onDeviceSelected, saved to prefs by cancel, and exposed through address.
     */
    private var ipAddress: String? = null
    private var friendlyName: String? = null
    /**
     * Created on the first showFallbackOnMain and reused afterwards. The video is likewise built
     * once, in showInstructions.
     */
    private var fallbackInstructions: FallbackInstructions? = null
    private var instructionsVideo: InstructionsVideo? = null
    private var deviceId: String? = null

    /**
     * Stored through setConnection on the main thread and cleared by closeConnection. Key worker
     * threads read it.
     */
    private var adbConnection: AdbConnection? = null


    /**
     * Builds new button objects on every read. The "home" and "back" names match cases in
     * pressKey.
     */
    override val items: Array<RemoteButton> get() {
        val homeButton = TouchButton("home", "home")
        val customButtons = listOf(homeButton, KeyboardController.keyboardButton, TouchButton("back", "back"))
        return (
                arrayOf(
                    ButtonCapability(),
                    ButtonList(customButtons)
                ))
    }

    /**
     * Registers the DIAL service with the SSDP provider on the shared DiscoveryManager, so later
     * discovery includes those devices.
     */
    override fun restart() {
        DiscoveryManager.getInstance()
            .registerDeviceService(DIALService::class.java, SSDPDiscoveryProvider::class.java);
    }

    override fun setListener(callback: ConnectionListener) {
        host = callback
    }

    /**
     * Names with no case fall through the when and do nothing. "select" and "ok" send the same
     * argument, as do the three delete spellings. For example, "home" sends "shell:input keyevent
     * 3".
     */
    override fun pressKey(hexKeyName: String) {
        if (!connected) {
            return
        }
        when (hexKeyName) {
            "home" -> sendKeyCommand("3")
            "back" -> sendKeyCommand("4")
            "power" -> sendKeyCommand("POWER")
            "space" -> sendKeyCommand("62")
            "select" -> sendKeyCommand("DPAD_CENTER")

            "*" -> sendKeyCommand("17")
            "#" -> sendKeyCommand("18")
            "1" -> sendKeyCommand("8")
            "7" -> sendKeyCommand("14")
            "4" -> sendKeyCommand("11")
            "2" -> sendKeyCommand("9")
            "5" -> sendKeyCommand("12")
            "8" -> sendKeyCommand("15")
            "3" -> sendKeyCommand("10")
            "6" -> sendKeyCommand("13")
            "9" -> sendKeyCommand("16")
            "0" -> sendKeyCommand("7")
            "+" -> sendKeyCommand("81")
            "q" -> sendKeyCommand("45")
            "w" -> sendKeyCommand("51")
            "e" -> sendKeyCommand("33")
            "t" -> sendKeyCommand("48")
            "z" -> sendKeyCommand("54")
            "r" -> sendKeyCommand("46")
            "u" -> sendKeyCommand("49")
            "i" -> sendKeyCommand("37")
            "-" -> sendKeyCommand("69")
            "." -> sendKeyCommand("56")
            "del", "Delete", "delete" -> sendKeyCommand("67")
            "rew" -> sendKeyCommand("MEDIA_REWIND")
            "play" -> sendKeyCommand("MEDIA_PLAY_PAUSE")
            "stop" -> sendKeyCommand("MEDIA_STOP")
            "ff" -> sendKeyCommand("MEDIA_FAST_FORWARD")
            "a" -> sendKeyCommand("29")
            "s" -> sendKeyCommand("47")
            "d" -> sendKeyCommand("32")
            "f" -> sendKeyCommand("34")
            "g" -> sendKeyCommand("35")
            "h" -> sendKeyCommand("36")
            "j" -> sendKeyCommand("38")
            "k" -> sendKeyCommand("39")
            "l" -> sendKeyCommand("40")
            ";" -> sendKeyCommand("74")
            "up" -> sendKeyCommand("DPAD_UP")
            "y" -> sendKeyCommand("53")
            "x" -> sendKeyCommand("52")
            "c" -> sendKeyCommand("31")
            "v" -> sendKeyCommand("50")
            "b" -> sendKeyCommand("30")
            "n" -> sendKeyCommand("42")
            "m" -> sendKeyCommand("41")
            "=" -> sendKeyCommand("70")
            "ok" -> sendKeyCommand("DPAD_CENTER")
            "left" -> sendKeyCommand("DPAD_LEFT")
            "down" -> sendKeyCommand("DPAD_DOWN")
            "right" -> sendKeyCommand("DPAD_RIGHT")
            "," -> sendKeyCommand("55")
            "o" -> sendKeyCommand("43")
            "p" -> sendKeyCommand("44")
            "@" -> sendKeyCommand("77")
            "'" -> sendKeyCommand("75")
            "/" -> sendKeyCommand("76")
            "\\" -> sendKeyCommand("73")
            "]" -> sendKeyCommand("72")
            "[" -> sendKeyCommand("71")
            "vole-" -> sendKeyCommand("25")
            "vole+" -> sendKeyCommand("24")
            "mutee" -> sendKeyCommand("164")
            "menu" -> sendKeyCommand("82")

        }
    }

    /**
     * Needs a non-null context on the first call, because the video is only created then and is
     * dereferenced with !!. The video address is built from the media host in the app settings.
     */
    private fun showInstructions() {
        if (instructionsVideo == null && context != null) {
            instructionsVideo = InstructionsVideo(context!!, this, AppDrawables.calnevanInstructions, (context!!.applicationContext as AppHost).settings.mediaHost + "/remote-instructions/calnevan-instructions_2.webm", AppStrings.calnevanInstructions );
        }
        showView(instructionsVideo!!)
    }

    /**
     * Dismisses only the fallback dialog; a video shown by showInstructions is left as it is.
     */
    private fun hideInstructions() {
        if (fallbackInstructions != null) {
            fallbackInstructions!!.dismiss()
        }
    }

    /**
     * The dialog is dropped without notice when no listener is set.
     */
    private fun showView(dialog: DialogActions) {
        if (host != null) {
            host!!.setDialogActions(dialog)
        }
    }

    /**
     * When the device was auto-selected, the address saved in prefs replaces the device's own
     * address. In that case a saved address must exist, or the !! on ipAddress throws. The files
     * directory is passed on as the place where the key pair is kept.
     */
    override fun onDeviceSelected(contactableDevice: ContactableDevice, wasAutoSelected: Boolean) {
        ipAddress = contactableDevice.getDevice().getIpAddress()
        if (wasAutoSelected) {
            ipAddress = AppPrefs.getInstance().getCalnevanLastSavedIp()
        }
        deviceId = contactableDevice.getDevice().getId()
        friendlyName = contactableDevice.getDevice().getFriendlyName()
        Analytics.log("gained ip and friendly name. Trying to connect");
        startConnect(ipAddress!!, context!!.getFilesDir().getAbsolutePath(), adbPort);
    }

    /**
     * The key-pair encoder calls this from the background thread; posting moves the dialog work
     * onto the main thread.
     */
    private fun scheduleShowFallback() {
        Handler(Looper.getMainLooper()).post {
            showFallbackOnMain()
        }
    }

    /**
     * A device with the internal address is not reported. Instead skipSearch is set and the
     * listener is told the search finished.
     */
    override fun bind(device: SmartDevice) {
        if (isAmazonIp(device.getIp())) {
            skipSearch = true;
            notifyAmazonBlocked();
        } else {
            Analytics.log("report back found device: " + device.getName() + " and ip: " + device.getIp());
            host!!.onRemoteSelected(ElvoViaItem(this, device));
        }
    }

    // devices reporting the amazon internal ip are not listed
    private fun isAmazonIp(ip: String): Boolean {
        // The address is compared with the internal address as a prefix, not through plain
        // equality.
        if (ip.startsWith(amazonInternalIp, false)) {
            // Because the match is on the prefix, an address that extends the internal one with
            // more digits in its last part also counts as a match.
            Analytics.log("ATTENTION! user got the amazon internal ip " + ip);
            return true;
        } else {
            return false;
        }
    }

    private fun notifyAmazonBlocked() {
        host!!.onFinished();
    }

    /**
     * Clears the connected flag on the calling thread, then starts a new thread for this attempt.
     */
    private fun startConnect(ip: String, absoluteFilesDirPath: String, port: Int) {
        clearParams()
        Thread {
            connectInBackground(ip, port, absoluteFilesDirPath)
        }.start()
    }

    /**
     * Called on the background thread after a successful handshake; the state changes that follow
     * run on the main looper.
     */
    fun handleConnection(connection: AdbConnection) {
        Handler(Looper.getMainLooper()).post { onConnectionReady(connection) }
    }

    /**
     * Stores the connection first, then dismisses any fallback dialog the key-pair callback
     * showed, then cancel marks the remote connected and saves the address.
     */
    private fun onConnectionReady(connection: AdbConnection) {
        setConnection(connection)
        hideInstructions()
        cancel()
    }

    private fun clearParams() {
        connected = false;
        Analytics.log("clearing params");
    }

    /**
     * Runs off the main thread. It first closes any connection left from an earlier attempt.
     */
    private fun connectInBackground(ip: String, port: Int, absoluteFilesDirPath: String) {
        closeConnection()
        val connection: AdbConnection

        // Waits only when a debugger is already attached; otherwise it continues at once.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger()
        }


        // Connect the socket to the device.
        val socket = Socket()
        try {
            // With a 3-second timeout this waits up to 3000 ms. Any exception here, such as a
            // refused or timed-out connection, closes the socket and stops the attempt on the main
            // thread.
            socket.connect(InetSocketAddress(ip, port), socketTimeoutSeconds * 1000)
        } catch (e: Exception) {
            socket.close();
            scheduleStop();
            return
        }
        var keyPair: AdbCrypto
        // Both files sit in a fixed subdirectory of the files directory, so later attempts reuse
        // the same key pair.
        var privateFile = File(absoluteFilesDirPath + "/weedleAdb/private")
        var publicFile = File(absoluteFilesDirPath + "/weedleAdb/public")
        try {
            // The lambda is the library's base64 encoder. Because it also schedules the fallback
            // dialog, the dialog appears each time the library encodes key data.
            keyPair = AdbCrypto.loadAdbKeyPair({ data ->
                val result = Base64.encodeToString(data, Base64.NO_WRAP)
                scheduleShowFallback()
                result
            }, privateFile, publicFile)
        } catch (e: Exception) {
            // no stored key pair yet, so a new one is generated and saved
            keyPair = AdbCrypto.generateAdbKeyPair { data ->
                val result = Base64.encodeToString(data, Base64.NO_WRAP)
                scheduleShowFallback()
                result
            }
            // The parent directories are created before saving, because on the first run the
            // subdirectory does not exist yet.
            privateFile.getParentFile().mkdirs()
            publicFile.getParentFile().mkdirs()
            keyPair.saveAdbKeyPair(privateFile, publicFile)
        }
        // Wraps the socket that is already connected; the handshake itself happens separately in
        // connect.
        connection = AdbConnection.create(socket, keyPair)
        // The connection is stored on the main thread before the handshake. This lets a later
        // closeConnection close it even while connect() is still running.
        Handler(Looper.getMainLooper()).post { setConnection(connection) }
        try {
            // If this throws an IOException, the method returns early: handleConnection is never
            // called, and the attempt is stopped on the main thread as for an unreachable device,
            // unless a disconnect or a newer attempt has already replaced this connection.
            connection.connect()
        } catch (e: IOException) {
            println(e)
            Handler(Looper.getMainLooper()).post { if (adbConnection === connection) stopOnMainThread() }
            return
        }

        // Start the application layer connection process.

        handleConnection(connection)
    }

    /**
     * Used on the socket failure path. Unlike the handshake path, it stops without checking
     * whether adbConnection has been replaced.
     */
    private fun scheduleStop() {
        Handler(Looper.getMainLooper()).post { stopOnMainThread() }
    }

    /**
     * Reached after a socket or handshake failure. The instructions are shown again, then stopConnecting
     * clears the saved address and reports the failure.
     */
    private fun stopOnMainThread() {
        // The instructions are shown before stopConnecting posts its hide. Since the hide only
        // dismisses the fallback dialog, the video stays visible.
        showInstructions();
        stopConnecting();
    }

    /**
     * Reuses the existing dialog, so repeated encoder callbacks show the same instance.
     */
    private fun showFallbackOnMain() {
        val calnevanInstructions: FallbackInstructions
        if (fallbackInstructions == null) {
            calnevanInstructions = FallbackInstructions()
        } else {
            calnevanInstructions = fallbackInstructions!!
        }
        fallbackInstructions = calnevanInstructions
        showView(fallbackInstructions!!)
    }

    private fun setConnection(connection: AdbConnection) {
        adbConnection = connection
    }

    /**
     * Each key gets its own thread, so the order between quick presses is not enforced.
     */
    private fun sendKeyCommand(commandKey: String) {
        Thread { sendKeyCommandWorker(commandKey) }.start()
    }

    private fun sendKeyCommandWorker(commandKey: String) {
        // Assumes adbConnection is set. disconnect clears it, so this requires a press to arrive
        // while connected. A link that dropped fails the open, which is reported as a disconnect.
        try {
            // The returned stream is not kept; every press opens a fresh shell stream.
            adbConnection!!.open(keyEventCommand(commandKey))
        } catch (e: IOException) {
            Handler(Looper.getMainLooper()).post { onDisconnected() }
        } catch (e: IllegalStateException) {
            Handler(Looper.getMainLooper()).post { onDisconnected() }
        }
    }

    /**
     * For example, "DPAD_UP" becomes "shell:input keyevent DPAD_UP".
     */
    private fun keyEventCommand(commandKey: String): String {
        return "shell:input keyevent " + commandKey
    }

    /**
     * Setting the field to null makes a second call do nothing. It also makes the identity check
     * in the handshake failure path fail, so a stale attempt does not stop the current one.
     */
    private fun closeConnection() {
        if (adbConnection != null) {
            adbConnection!!.close()
            adbConnection = null
        }
    }

    /**
     * Marks the connection as established, reports the friendly name and saves the address. It
     * requires friendlyName and ipAddress, which onDeviceSelected sets.
     */
    public override fun cancel() {
        Analytics.log("reporting adbConnection successful");
        connected = true
        host?.onDeviceConnected(friendlyName!!)
        AppPrefs.getInstance().setCalnevanLastSavedIp(ipAddress!!)
    }

    /**
     * The code and message are ignored; only the flag is cleared and the failure reported.
     */
    override fun onConnectionFailed(code: Int?, message: String?) {
        Analytics.log("reporting adbConnection failed");
        clearParams()
        host?.onConnectionAttemptFailed()
    }

    /**
     * Null until setListener has run, since the context comes from the listener.
     */
    override val context: Context? get() {
        return host?.context
    }

    override fun stopSearch() {
        Analytics.log("asked to stop the search");
        super.stopDiscovery()
    }

    /**
     * The instructions are shown only when there is no saved address and skipSearch is false.
     * Discovery starts in every case.
     */
    override fun init(context: Context) {
        Analytics.log("asked to search");
        val lastUsedIp = AppPrefs.getInstance().getCalnevanLastSavedIp()
        if (skipSearch || lastUsedIp != null) {
            skipSearch = false;
        } else {
            showInstructions();
        }
        super.startDiscovery(context);
    }

    override fun destroy() {
    }

    /**
     * Leaves adbConnection open; only the flag is cleared and the loss reported.
     */
    override fun onDisconnected() {
        Analytics.log("on disconnected");
        clearParams();
        host?.onConnectionLost()
    }

    /**
     * The hide is posted, so when called on the main thread it runs after the rest of this method.
     * Clearing the saved address means the next init shows the instructions again.
     */
    override fun stopConnecting() {
        Handler(Looper.getMainLooper()).post { hideInstructionsOnMain() }
        AppPrefs.getInstance().setCalnevanLastSavedIp(null)
        Analytics.log("requesting to stop the adbConnection attempt");
        host?.onConnectionAttemptFailed()
        disconnect()
    }

    private fun hideInstructionsOnMain() {
        hideInstructions();
    }

    /**
     * Closes the connection before clearing the flag; the address and friendly name are kept.
     */
    override fun disconnect() {
        closeConnection()
        clearParams()
    }

    override fun onInstructionsClosed() {
    }

    /**
     * Forwards the end of discovery to the listener, if one is set.
     */
    public override fun onSearchFinished() {
        Analytics.log("reporting back the search has ended (from the connect sdk)");
        host?.onAdapterSearchDone();
    }

    override val address: String? get() {
        return ipAddress
    }

    /**
     * Reflects only the flag, not whether the socket is still alive; a dropped link is found when
     * a key send fails.
     */
    override fun isConnected(): Boolean {
        return connected
    }

    override fun getTimeoutSeconds(): Long {
        return connectTimeout
    }


}
