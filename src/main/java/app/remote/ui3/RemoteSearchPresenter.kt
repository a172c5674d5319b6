/*
 * Drives discovery of remote devices across a list of adapters, connects to one chosen device, and
 * manages the keyboard and touchpad input used once connected. Showing the setup dialog starts a
 * search round: each adapter gets init, and the round ends when every adapter has called
 * onAdapterSearchDone. Selecting a device posts a timeout and calls connect, and the attempt ends
 * in onDeviceConnected or onConnectionAttemptFailed. Wi-Fi events from NetworkMonitor feed into
 * checkAndConnect, and a lost connection reopens the search unless isPaused is set. The flags
 * isSearching and isConnected, together with connectedAdapter, decide what stops, reconnects and
 * key presses do.
 */
package app.remote.ui3

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.DisplayMetrics
import android.view.ViewGroup
import app.dialog2.RetryDialog
import app.gid.AppDialog
import app.gid.DialogActions
import app.gid.DialogCallback
import app.pairing.RemoteSession
import app.prefs.AppPrefs
import app.remote.ActivityUtils
import app.remote.Logger
import app.remote5.ConnectionListener
import app.remote5.RemoteHost
import app.remote5.ElvoVia
import app.remote7.AppStrings
import app.touchpad.ButtonList
import app.touchpad.InputLayoutHelper
import app.touchpad.TouchButton
import app.touchpad.TouchpadDialog
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import input.InputFieldManager
import keyboard.KeyboardController
import network.NetworkMonitor
import network.ResultCallback
import remote.ir.IrHandler
import elvovia.dialogs.ConnectDialogListener
import elvovia.dialogs.RemoteSetupDialog
import util.CollectionUtils

/**
 * MVP presenter that owns the whole discovery + connection lifecycle.
 */
class RemoteSearchPresenter(
    private val adaptersList: List<ElvoVia<*>>,
    private val callback: RemoteHost
) : ConnectionListener, ConnectDialogListener, ResultCallback,
    SmartKeyListener, DialogCallback, RetryDialog.RetryListener,
    RemoteSession.Callback, InputFieldManager.KeyboardVisibilityListener,
    TouchpadDialog.LifecycleListener, InputFieldManager.InputFieldCallback {

    /**
     * True from startSearch until stopSearch or finishSearchRound; connectOrShowSearch does
     * nothing while it is set.
     */
    private var isSearching = false
    private var isListening = false
    /**
     * Counts onAdapterSearchDone calls in the current round; setSearching(false) resets it to 0.
     */
    private var responseCount = 0
    /**
     * Set in connectOrShowSearch from the saved last device, passed to a newly built
     * RemoteSetupDialog, and read by finishSearchRound.
     */
    private var hasSmartDevice = false
    private var overlay: InputFieldManager? = null
    private var isConnected = false
    /**
     * Set as soon as a connection attempt starts, not only after success, so timeout and failure
     * paths can reach the pending adapter.
     */
    private var connectedAdapter: ElvoVia<*>? = null
    private var isPaused = false
    private var searchDialog: RemoteSetupDialog? = null
    private var actionDialog: AppDialog? = null
    private var wifiDialog: RetryDialog? = null
    private var touchPadDialog: TouchpadDialog? = null
    /**
     * Captured in onResume and read by onLayoutDelayed about 500 ms after refreshLater.
     */
    private var keyboardWasVisible = false
    /**
     * Both values are updated by onResult and pushed into the search dialog whenever a search
     * starts.
     */
    private var ssid: String? = ""
    private var wifiState: String = ""
    private val helperPanel = RemoteSession(this, callback)
    private val remoteKeys = KeyboardController(callback)

    /**
     * This block runs before the handler and timeoutTask initialisers below, so nothing reached
     * from here may use those two properties.
     */
    init {
        init()
        setListening(true)
    }

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that builds the
     * presenter.
     */
    private val handler = Handler()
    /**
     * Kept as a single instance so removeCallbacks in onSearchStop cancels exactly the task that
     * connectToItem posted.
     */
    private val timeoutTask = Runnable { onConnectTimeout(this) }

    val hostName: String get() = callback.label
    override fun getSubtitle(): String = CollectionUtils.last(adaptersList).status

    /**
     * With no adapters this is a fixed prompt; otherwise it is the last adapter's fallbackMessage.
     */
    val smartDeviceQuestion: String
        get() = when (adaptersList.size) {
            0 -> "Do you have a smart device?"
            else -> CollectionUtils.last(adaptersList).fallbackMessage
        }

    /**
     * Usable area below the status bar, e.g. a 1080x1920 display with a 63 px status bar gives
     * (1080, 1857).
     */
    private val screenSize: Pair<Int, Int>
        get() {
            val statusHeight = ActivityUtils.getStatusBarHeight(callback.hostActivity)
            val metrics = DisplayMetrics()
            callback.hostActivity.windowManager.defaultDisplay.getMetrics(metrics)
            return Pair(metrics.widthPixels, metrics.heightPixels - statusHeight)
        }

    /**
     * The adapter is recorded and the timeout is posted before connect() runs, so even an
     * immediate callback can find the adapter and cancel the timeout. The timeout is given in
     * seconds: 10 becomes 10000 ms.
     */
    private fun connectToItem(item: ElvoViaItem) {
        val adapter = item.elvoViaAdapter
        connectedAdapter = adapter
        handler.postDelayed(timeoutTask, (adapter!!.getTimeoutSeconds() * 1000).toLong())
        item.connect()
    }

    /**
     * Fires only if onSearchStop did not cancel the task first. It hands the pending adapter to
     * stopConnecting and then reports the attempt as failed.
     */
    private fun onConnectTimeout(presenter: RemoteSearchPresenter) {
        // The presenter passed in is always this instance, captured by timeoutTask.
        presenter.connectedAdapter?.stopConnecting()
        presenter.onConnectionAttemptFailed()
    }

    private fun setSearching(searching: Boolean) {
        this.isSearching = searching
        if (!searching) {
            this.responseCount = 0
        }
    }

    private fun dismissSearchDialog() {
        this.searchDialog?.dismiss()
        this.searchDialog = null
    }

    /**
     * If the dialog is already visible, the search is re-run in place. Otherwise the dialog is
     * shown, and built first if needed.
     */
    private fun refreshSearchDialog() {
        val dialog = this.searchDialog
        if (dialog != null && dialog.isShowing) {
            this.startSearch()
        } else {
            showSearchDialog()
        }
    }

    /**
     * Reopens the input overlay only if the keyboard was visible at the last onResume, and that
     * path requires a non-null container. The keyboard is refreshed either way.
     */
    private fun onLayoutDelayed(presenter: RemoteSearchPresenter) {
        if (presenter.keyboardWasVisible) {
            presenter.showOverlay(presenter.callback.container!!)
        }
        presenter.remoteKeys.refreshKeyboard()
    }

    /**
     * With no adapters and a known smart device, the dialog is asked to restart its search. In
     * every case the dialog is then told the round ended.
     */
    private fun finishSearchRound() {
        setSearching(false)
        if (adaptersList.size == 0 && hasSmartDevice) {
            searchDialog?.restartSearch()
        }
        searchDialog?.onSearchEnded()
    }

    /**
     * The InputFieldManager is built once and registered for keyboard visibility. It stays until
     * onKeyboardHidden clears it, and input is shown only when a host context exists.
     */
    private fun showOverlay(container: ViewGroup) {
        if (overlay == null) {
            val ovl = InputFieldManager(this)
            overlay = ovl
            ovl.listenForKeyboard(this, callback.hostActivity)
        }
        callback.hostContext?.let { overlay!!.showInput(it, container) }
    }

    /**
     * Reuses one dialog. The first call needs a non-null hostContext, otherwise the !! below
     * throws.
     */
    private fun showWifiDialog() {
        if (this.wifiDialog == null) {
            val ctx = callback.hostContext
            if (ctx != null) {
                wifiDialog = RetryDialog(ctx, this)
            }
        }
        wifiDialog!!.show()
    }

    /**
     * Reuses one dialog, which the first call builds from the host context. The device info is
     * refreshed on every show.
     */
    private fun showSearchDialog() {
        if (this.searchDialog == null) {
            callback.hostContext?.let {
                searchDialog = RemoteSetupDialog(it, hasSmartDevice, this)
            }
        }

        this.searchDialog!!.setDeviceInfo(callback.subtitle, callback.statusText, callback.label)
        Logger.log("popping search dialog")
        this.searchDialog!!.show()
    }

    /**
     * Built once and reused. remoteKeys fills two constructor roles, and the dialog uses the
     * usable area from screenSize.
     */
    private fun showTouchPad(list: List<TouchButton>) {
        if (touchPadDialog == null && context != null) {
            touchPadDialog = TouchpadDialog(
                context!!, remoteKeys, list, screenSize, remoteKeys, this
            )
        }
        touchPadDialog!!.show()
    }

    /**
     * Pushes the latest Wi-Fi status and sets the searching flag before the adapters start, so
     * stopSearch can halt them even mid-round.
     */
    private fun startSearch() {
        Logger.log("searching devices")
        searchDialog?.updateWifiStatus(ssid, wifiState)
        searchDialog?.refreshAdapter()
        setSearching(true)
        for (adapter in adaptersList) {
            adapter.init(callback.hostActivity)
        }
    }

    /**
     * Requires the last adapter to be searching and the startup flag to be unset. onShown sets
     * that flag, so this holds once at most until the preference is cleared.
     */
    private fun canAutoConnect(): Boolean {
        val lastAdapter = CollectionUtils.last(adaptersList)
        return lastAdapter.isSearching && !AppPrefs.getInstance().isHideSearchDialogStartup
    }

    /**
     * If the adapter is connected, nothing happens. If the dialog is showing, it always
     * re-searches. Otherwise it re-searches only when preferences record that a smart device was
     * used.
     */
    private fun checkAndConnect() {
        val adapter = connectedAdapter
        if (adapter != null && adapter.isConnected()) return
        val dialog = searchDialog
        if (dialog != null && dialog.isShowing) {
            connectOrShowSearch()
            return
        }
        if (!AppPrefs.getInstance().hasSmartDevice) return
        connectOrShowSearch()
    }

    /**
     * The margin is stored statically on RemoteSession and then reapplied to the helper panel,
     * touchpad, keyboard and overlay in turn.
     */
    fun setBottomMargin(bottomMargin: Int) {
        RemoteSession.bottomMargin = bottomMargin
        helperPanel.applyBottomMargin()
        touchPadDialog?.resetPosition()
        remoteKeys.layoutInput()
        InputLayoutHelper.applyBottomMargin(overlay)
    }

    fun release() {
        // Setting isPaused stops onConnectionLost from reopening the search after release.
        isPaused = true
        stopSearch()
        setListening(false)
        helperPanel.stop()
        connectedAdapter?.disconnect()
        connectedAdapter?.destroy()
    }

    fun hideOverlay() {
        onKeyboardHidden()
    }

    /**
     * Each call builds a fresh Handler and schedules one onLayoutDelayed run 500 ms later.
     */
    fun refreshLater() {
        Handler().postDelayed({ onLayoutDelayed(this) }, 500L)
    }

    fun onResume() {
        // Remembers whether the soft keyboard was up, so onLayoutDelayed can restore the overlay.
        keyboardWasVisible = overlay?.keyboardVisible ?: false
        remoteKeys.updateVisibility()
    }

    fun onPause() {
        // This reverses release(). It re-enables reconnect in onConnectionLost and network events.
        isPaused = false
        setListening(true)
        searchDialog?.refreshAdapter()
    }

    fun notifyConnectionState() {
        callback.setLoading(isConnected)
    }

    /**
     * Unlike release, this leaves the adapter connected and isPaused untouched. It only stops
     * searching, network listening and keyboard input.
     */
    fun cleanup() {
        stopSearch()
        setListening(false)
        onKeyboardHidden()
        remoteKeys.onPause()
    }

    fun restartHelper() {
        helperPanel.resume()
    }

    fun registerAdapters() {
        for (adapter in adaptersList) {
            adapter.setListener(this)
        }
    }

    /**
     * Forgets the adapter without disconnecting it, calls stopHelper only if a connection was
     * live, and re-enables IR, which onDeviceConnected disabled.
     */
    fun resetConnection() {
        connectedAdapter = null
        if (isConnected) {
            stopHelper()
        }
        isConnected = false
        notifyConnectionState()
        IrHandler.getInstance().setEnabled(true)
    }

    fun stopHelper() {
        helperPanel.start()
    }

    /**
     * Registers or unregisters only when the state actually changes, so repeated calls from the
     * init block and onPause do not register twice.
     */
    fun setListening(listen: Boolean) {
        if (listen && !isListening) {
            NetworkMonitor.getInstance().register(callback.hostActivity)
            NetworkMonitor.getInstance().addListener(this)
            isListening = true
        } else if (!listen && isListening) {
            NetworkMonitor.getInstance().unregister(callback.hostActivity)
            NetworkMonitor.getInstance().removeListener(this)
            isListening = false
        }
    }

    /**
     * Skipped while a round is running. Otherwise it drops any connection state and then shows or
     * refreshes the search dialog.
     */
    fun connectOrShowSearch() {
        if (isSearching) return
        resetConnection()
        val lastDevice = AppPrefs.getInstance().lastConnectedSmartDevice
        // The saved value has the form friendlyName_label (see onDeviceConnected), so a host labelled
        // "TV" matches "Lounge_TV".
        hasSmartDevice = lastDevice != null && lastDevice.contains(hostName)
        refreshSearchDialog()
    }

    /**
     * Called from the init block. It makes this presenter the listener of every adapter.
     */
    fun init() {
        registerAdapters()
        helperPanel.resume()
    }

    /**
     * Clears the saved device and tells every adapter its search finished before disconnecting the
     * current one.
     */
    fun disconnectDevice() {
        clearDeviceName()
        stopAllAdapters()
        connectedAdapter?.disconnect()
    }

    fun stopAllAdapters() {
        for (adapter in adaptersList) {
            adapter.onSearchFinished()
        }
    }

    /**
     * The toast needs a live host context. A reconnect search follows only when isPaused is false.
     */
    override fun onConnectionLost() {
        if (callback.hostContext != null) {
            ActivityUtils.showToast(
                callback.hostContext,
                callback.hostContext!!.getString(AppStrings.device_disconnected)
            )
        }
        if (!isPaused) {
            connectOrShowSearch()
        }
    }

    /**
     * Each call builds a new AppDialog and replaces the previous reference.
     */
    override fun setDialogActions(dialogActions: DialogActions) {
        callback.hostContext?.let { ctx ->
            actionDialog = AppDialog(ctx, dialogActions, this)
            actionDialog!!.show()
        }
    }

    /**
     * Ends the running round and updates the dialog before the chosen item starts connecting.
     */
    override fun onDeviceSelected(elvoViaItem: ElvoViaItem) {
        stopSearch()
        searchDialog?.onSearchEnded()
        connectToItem(elvoViaItem)
    }

    /**
     * Flags the item as an old device and connects without stopping any running search.
     */
    override fun onDeviceRetry(elvoVia: ElvoViaItem) {
        elvoVia.setIsOldDevice(true)
        connectToItem(elvoVia)
    }

    override fun onDialogShown() {
    }

    /**
     * wifiState.first is the state and .second a string resource for its label. When Wi-Fi is
     * lost, the saved device and hasSmartDevice are cleared before checkAndConnect decides whether
     * to search again.
     */
    override fun onResult(params: NetworkMonitor.WifiEvent) {
        ssid = params.ssid
        if (callback.hostContext != null) {
            wifiState = callback.hostContext!!.getString(params.wifiState.second)
        }
        searchDialog?.updateWifiStatus(ssid, wifiState)
        val state = params.wifiState.first
        val wifiLost = state == NetworkMonitor.wifiDisconnected() || state == NetworkMonitor.wifiDisabled()
        if (wifiLost) {
            stopSearch()
            clearDeviceName()
            hasSmartDevice = false
            checkAndConnect()
        } else if (state == NetworkMonitor.wifiConnected()) {
            checkAndConnect()
        }
    }

    override fun onDismissed() {
        stopSearch()
    }

    override fun isConnected(): Boolean = this.isConnected

    override fun onDismiss() {
        callback.refresh()
    }

    override fun onOldDeviceClicked() {
        showWifiDialog()
    }

    /**
     * A connect callback with no pending adapter counts as a failure. Otherwise the timeout is
     * cancelled before the dialog closes. The saved name is later matched against hostName by
     * connectOrShowSearch, and IR stays off until resetConnection.
     */
    override fun onDeviceConnected(friendlyName: String) {
        if (connectedAdapter == null) {
            onConnectionAttemptFailed()
            return
        }
        isConnected = true
        notifyConnectionState()
        onSearchStop()
        dismissSearchDialog()
        stopSearch()
        AppPrefs.getInstance().setHasSmartDevice(true)
        AppPrefs.getInstance().setLastConnectedSmartDevice(friendlyName + "_" + callback.label)
        helperPanel.enableCapabilities(connectedAdapter!!.items)
        IrHandler.getInstance().setEnabled(false)
        if (callback.hostContext != null) {
            ActivityUtils.showToast(
                callback.hostContext,
                callback.hostContext!!.getString(AppStrings.device_connected)
            )
        }
    }

    override fun onDisconnect() {
        if (callback.container != null) {
            showOverlay(callback.container!!)
        }
    }

    /**
     * Clearing the reference makes the next showOverlay build a fresh InputFieldManager.
     */
    override fun onKeyboardHidden() {
        if (overlay != null) {
            overlay!!.clearInput()
            overlay!!.resetState()
            helperPanel.cancel()
        }
        overlay = null
    }

    override fun onRefreshClicked() {
        connectOrShowSearch()
    }

    override fun onNewDeviceClicked() {
        val activity = callback.hostActivity
        activity.startActivity(Intent("android.settings.WIFI_SETTINGS"))
    }

    /**
     * With three adapters the round ends on the third call. Further calls cannot match again until
     * responseCount is reset.
     */
    override fun onAdapterSearchDone() {
        // the round ends once every adapter has reported back
        if (++responseCount == adaptersList.size) {
            finishSearchRound()
        }
    }

    /**
     * removeCallbacks is harmless when no timeout is pending, so this is called on every stop and
     * success path.
     */
    override fun onSearchStop() {
        try {
            handler.removeCallbacks(timeoutTask)
        } catch (e: Exception) {
        }
    }

    override fun onInputReady() {
        InputLayoutHelper.applyBottomMargin(overlay)
    }

    /**
     * Uses the last ButtonList among the connected adapter's items. It needs connectedAdapter to
     * be set and throws when no ButtonList exists.
     */
    override fun onTimeout() {
        println("out with the touch pad!")
        var list: List<TouchButton>? = null
        for (button in connectedAdapter!!.items) {
            if (button is ButtonList) {
                list = (button as ButtonList).buttons
            }
        }
        if (list == null) {
            throw RuntimeException("ERROR: touch pad bad implementation!")
        }
        showTouchPad(list)
    }

    /**
     * A text message wins over a resource id, and no toast appears without a host context.
     * connectedAdapter is left set.
     */
    override fun onConnectionAttemptFailed(messageRes: Int?, message: String?) {
        if (callback.hostContext != null) {
            if (message != null) {
                ActivityUtils.showToast(callback.hostContext!!, message)
            } else if (messageRes != null) {
                ActivityUtils.showToast(
                    callback.hostContext!!,
                    callback.hostContext!!.getString(messageRes)
                )
            }
        }
        searchDialog?.resetSearch()
        onSearchStop()
        searchDialog?.onSearchEnded()
    }

    /**
     * On the first qualifying show, the startup flag is stored and onRetry runs, which clears the
     * saved device and closes the dialog. Otherwise a normal search round starts.
     */
    override fun onShown() {
        if (canAutoConnect()) {
            AppPrefs.getInstance().setHideSearchDialogStartup(true)
            onRetry()
        } else {
            startSearch()
        }
    }

    /**
     * Restarts the round: adapters are stopped and then given init again.
     */
    override fun onFinished() {
        stopSearch()
        startSearch()
    }

    override fun onKeyPressed(key: String) {
        // Keys are passed on only while connected.
        if (isConnected) {
            val adapter = connectedAdapter
            if (adapter != null) {
                adapter.pressKey(key)
            }
        }
    }

    override fun onRemoteSelected(elvoViaObj: ElvoViaItem) {
        searchDialog?.onDeviceFound(elvoViaObj)
    }

    override fun onShow() {
        callback.show()
    }

    override val context: Context?
        get() = callback.hostContext

    /**
     * Forgets the saved device and smart-device flag, closes the dialog, then stops any search.
     */
    override fun onRetry() {
        clearDeviceName()
        AppPrefs.getInstance().setHasSmartDevice(false)
        dismissSearchDialog()
        stopSearch()
    }

    override fun onInputChanged(keyPressed: String) {
        remoteKeys.onInputChanged(keyPressed)
    }

    override fun onDialogDismissed() {
    }

    /**
     * The timeout is always cancelled, but adapters are told to stop only when a round is active.
     */
    override fun stopSearch() {
        onSearchStop()
        if (!isSearching) return
        setSearching(false)
        for (adapter in adaptersList) {
            adapter.stopSearch()
        }
    }
}
