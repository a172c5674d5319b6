/*
 * Drives a connect screen through the ConnectView callback. start sets step 1, shows the last
 * connected device's name and plays the animation. It also arranges that a finished ripple calls
 * reset. onDeviceSelected connects only when the picked device matches the stored last device id.
 * reset cancels any pending runnable and puts the view back into a cleared, searching state.
 */
package app.remote.ui3

import android.os.Handler
import app.prefs.AppPrefs
import app.remote7.AppStrings
import com.welvazo.generalremotelib.remotes.ElvoViaItem

class ConnectScreenPresenter(private val callback: ConnectView) {

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the presenter
     * must be created on a thread that has one.
     */
    private val handler = Handler()
    private var pendingRunnable: Runnable? = null

    fun start() {
        callback.setStep(1)
        showLastDevice()
        callback.getAnimationView().playAnimation()
        callback.getRippleView().setOnRippleCompleteListener { reset() }
    }

    private fun showLastDevice() {
        val lastDeviceId = AppPrefs.getInstance().lastConnectedSmartDevice
        // The stored id has the form "<device name>_<remote id>".
        val lastDeviceName = lastDeviceId.split("_")[0]
        val title = callback.getContext().getString(AppStrings.LAST_DEVICE_TITLE, lastDeviceName)
        callback.getTitleView().text = title
    }

    fun onDeviceSelected(elvoViaItem: ElvoViaItem, remoteId: String) {
        // The id is built in the same "<name>_<remoteId>" form as the stored value, so an exact
        // string match means it is the same device.
        val itemId = elvoViaItem.contactableDevice.name + "_" + remoteId
        val lastDeviceId = AppPrefs.getInstance().lastConnectedSmartDevice
        if (itemId == lastDeviceId) {
            callback.connectTo(elvoViaItem)
        }
    }

    fun reset() {
        pendingRunnable?.let { handler.removeCallbacks(it) }
        callback.stopSearch()
        callback.clearList()
        callback.leaveAddMode()
        callback.setSearching(true)
        clearDeviceName()
        callback.releasePresenter()
    }
}
