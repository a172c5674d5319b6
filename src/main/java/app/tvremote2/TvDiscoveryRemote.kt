/*
 * Runs TV discovery and turns each found device into an AndroidTvDevice passed to bind. onStart
 * destroys any earlier Discoverer before starting a new one with this object as listener, onStop
 * stops it, and a stop or a start failure other than codes -1 and -2 calls onSearchFinished so
 * subclasses can report the search as done.
 */
package app.tvremote2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.remote5.IdleTimer
import com.google.android.tv.support.remote.discovery.DeviceInfo
import com.google.android.tv.support.remote.discovery.Discoverer

abstract class TvDiscoveryRemote : IdleTimer(), Discoverer.DiscoveryListener
{
    private var context: Context? = null
    private var discoverer: Discoverer? = null
    // Bound to the main looper and handed to the Discoverer at each start.
    private val handler = Handler(Looper.getMainLooper())

    override fun onStart(context: Context)
    {
        this.context = context
        // Destroys the previous discoverer first, so a repeated start does not leave two searches
        // running.
        this.discoverer?.destroy()
        this.discoverer = Discoverer(context)
        this.discoverer!!.startDiscovery(this, handler)
    }

    override fun onDeviceFound(deviceInfo: DeviceInfo)
    {
        val device = AndroidTvDevice(deviceInfo)
        Log.d("zorv android tv", "found new device ${deviceInfo.getName()}")
        // bind, overridden in AndroidTvRemote, hands the device to the connection listener.
        bind(device)
    }

    override fun onStop()
    {
        this.discoverer?.stopDiscovery()
    }

    override fun onDeviceLost(info: DeviceInfo?)
    {
        // Lost and replaced devices are only logged; devices already bound stay offered.
        Log.d("zorv android tv search", "onDeviceLost ")
    }

    override fun onDeviceReplace(info: DeviceInfo?, info1: DeviceInfo?)
    {
        Log.d("zorv android tv search", "onDeviceReplace ")
    }

    override fun onDiscoveryStarted()
    {
        Log.d("zorv android tv search", "discovery started")
    }

    override fun onDiscoveryStopped()
    {
        onSearchFinished()
    }

    override fun onStartDiscoveryFailed(i: Int)
    {
        // error codes -1 and -2 do not end the search
        if(i != -1 && i != -2)
            onSearchFinished()
    }

    companion object
}
