/*
 * startDiscovery and stopDiscovery share the running flag and a single delayed task posted on one
 * Handler. Subclasses supply the start, stop, finished and bind behaviour that these two methods
 * call.
 */
package app.remote5

import android.content.Context
import android.os.Handler
import devices.SmartDevice

/**
 * Timer that, once started, stops itself after [delaySeconds] unless it was stopped earlier.
 */
abstract class IdleTimer {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the timer, so building
     * it on a thread without a Looper throws.
     */
    private val handler = Handler()
    private var running = false

    private val tickTask = Runnable {
        // If the flag was cleared, by setRunning(false) for example, the task does nothing when it
        // fires.
        if (!running) return@Runnable
        stopDiscovery()
    }

    open val delaySeconds: Long
        get() = 30L

    abstract fun onStart(context: Context)

    abstract fun bind(device: SmartDevice)

    abstract fun onStop()

    abstract fun onSearchFinished()

    /**
     * Changes the flag without any callback. Setting it to false makes a later stopDiscovery skip
     * onStop and onSearchFinished.
     */
    fun setRunning(value: Boolean) {
        running = value
    }

    fun startDiscovery(context: Context) {
        // A second start while running is ignored, so only one delayed task is ever pending.
        if (running) return
        running = true
        onStart(context)
        // With the default 30 seconds, the stop is scheduled 30000 ms later.
        handler.postDelayed(tickTask, delaySeconds * 1000)
    }

    fun stopDiscovery() {
        // onStop and onSearchFinished fire only on the change from running to stopped. The pending
        // task is removed in every case.
        if (running) {
            running = false
            onStop()
            onSearchFinished()
        }
        handler.removeCallbacks(tickTask)
    }
}
