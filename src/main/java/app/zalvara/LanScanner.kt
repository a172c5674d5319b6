/*
 * Scans the local network with ZalvaRaTask and reports each host found as a device named after its
 * vendor. startScan cancels any running task, stores the callback and starts a new task. Each host
 * found goes to VendorLookup, and the device reaches the callback's onDevice only when
 * onVendorResolved fires. The task's end is passed on as onFinished. Lookups are asynchronous
 * network requests, so onDevice calls can still arrive after onFinished.
 */
package app.zalvara

import android.content.Context
import android.os.AsyncTask
import app.device.LanDevice
import com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner.ZalvaRaTask
import com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner.ScanListener
import com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner.Wireless
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger

class LanScanner : ScanListener, VendorLookup.VendorCallback {

    interface ScanCallback {
        fun onDevice(device: LanDevice)
        fun onFinished()
    }

    /**
     * Set in startScan and read by onHostFound to start each vendor lookup.
     */
    private lateinit var context: Context
    private var scanTask: ZalvaRaTask? = null
    private var callback: ScanCallback? = null
    private var vendorLookup = VendorLookup(this)

    fun cancelScan() {
        // Only a RUNNING task is cancelled; a pending or finished task is left as it is.
        if (scanTask?.status == AsyncTask.Status.RUNNING) {
            scanTask!!.cancel(true)
        }
    }

    fun startScan(context: Context, callback: ScanCallback) {
        try {
            // An earlier scan is stopped first, so it cannot keep reporting hosts to the new
            // callback.
            cancelScan()
            this.callback = callback
            scanTask = ZalvaRaTask(this, context)
            scanTask!!.execute(150)
            this.context = context
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            // no scan runs (no Wi-Fi address), so it ends at once
            callback.onFinished()
        } catch (e: Wireless.NoWifiManagerException) {
            e.printStackTrace()
            callback.onFinished()
        }
    }

    override fun onHostFound(lanDevice: LanDevice, count: AtomicInteger) {
        println(lanDevice.name + ": " + lanDevice.getMac())
        vendorLookup.lookupVendor(context, lanDevice)
    }

    /**
     * Errors, start and progress are ignored; only found hosts and the scan's end are passed on.
     */
    override fun <T : Throwable> onError(output: T) {}

    override fun onStart() {}

    override fun onProgress(i: Int) {}

    override fun onFinished(wasSuccessful: Boolean) {
        callback?.onFinished()
    }
    override fun onVendorResolved(lanDevice: LanDevice) {
        callback?.onDevice(lanDevice)
    }


}
