/*
 * Links IdleTimer's start and stop to a LanScanner. Found devices are filtered by address and
 * renamed by vendor before bind, and the scan's end clears running and then calls
 * onSearchFinished.
 */
package app.zalvara

import android.content.Context
import app.device.LanDevice
import app.remote5.IdleTimer

abstract class ScanPresenter : IdleTimer(), LanScanner.ScanCallback {

    private val scanner = LanScanner()

    override fun onDevice(device: LanDevice) {
        if (device.ip == "192.168.1.1") {
            return
        }
        if (device.getName().equals("Wistron NeWeb", ignoreCase = true)) {
            device.setName("Sky")
        }
        bind(device)
    }

    override fun onStart(context: Context) {
        scanner.startScan(context, this)
    }

    override fun onFinished() {
        setRunning(false)
        onSearchFinished()
    }

    override fun onStop() {
        scanner.cancelScan()
    }
}
