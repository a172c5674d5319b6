/*
 * Finds Apple TVs on the local network over mDNS and passes each one to bind on the main thread.
 * attach must come first: it stores the context and acquires a WiFi multicast lock. onStart then,
 * on a background thread, builds the WiFi IPv4 address and creates JmDNS once. After a pause it
 * starts a listener on _touch-able services. Added services are asked to resolve, and resolved
 * ones with a matching DvTy become devices. onStop unregisters services and removes the listener
 * but keeps JmDNS. getLocalAddress and getJmDNS expose the address and instance to pairing code.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv

import analytics.Analytics
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener
import app.remote5.IdleTimer

abstract class AppleTvSearch : IdleTimer() {
    private var context: Context? = null
    /**
     * Non-null only while the lock is held, between acquireMulticast and releaseMulticastLock.
     */
    private var multicastLock: WifiManager.MulticastLock? = null
    private var localAddress: InetAddress? = null
    private var jmDNS: JmDNS? = null
    /**
     * Assigned on a background thread in startListening, and each call replaces it. An onStop
     * before then throws, and its catch absorbs that.
     */
    private lateinit var serviceListener: ServiceListener
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards the creation block in initJmdns so it runs once per instance; no shown code resets
     * it.
     */
    private var started = AtomicBoolean(false)

    private fun acquireMulticast() {
        // Returns early when a lock already exists, so repeated attach calls never acquire twice.
        if (multicastLock != null) return
        val wifi = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        multicastLock =
            wifi.createMulticastLock("multicastLock")
        multicastLock!!.acquire()
    }

    /**
     * Index 0 of inet4Addresses throws when the service has no IPv4 address.
     */
    private fun toDevice(info: ServiceInfo): AppleTvDevice {
        val c = AppleTvDevice(
            info.name, info.server, "_touch-able._tcp.local.",
            info.inet4Addresses[0].hostAddress, info.port
        )
        c.setDiscovered(true)
        return c
    }

    private fun startListening() {
        Thread {
            serviceListener = object : ServiceListener {
                override fun serviceAdded(event: ServiceEvent) {
                    Log.d(
                        "devlog appletv search",
                        "Service Added: " + event.name + " " + event.type
                    )

                    // The 1 ms timeout makes the request return at once, and the result arrives
                    // later through serviceResolved.
                    jmDNS!!.requestServiceInfo(event.type, event.name, 1)
                }

                override fun serviceResolved(event: ServiceEvent) {
                    // Skips services whose name equals the pairing guid that AppleTvController
                    // advertises.
                    if (event.name != "A480C2B1BBAB1C0D") {
                        val info = event.info
                        Log.d(
                            "devlog appletv search", "Device type: " + info.getPropertyString("DvTy") +
                                    " " + (info.getPropertyString("DvTy") == "AppleTV")
                        )
                        // contains accepts any DvTy that includes AppleTV, while the log above
                        // shows the stricter equality check.
                        if (info.getPropertyString("DvTy").contains("AppleTV")) {
                            Log.d("devlog appletv search", "Going on with resolve")
                            // bind is posted to the main looper, since this callback runs on a
                            // JmDNS thread.
                            mainHandler.post { bind(toDevice(info)) }
                        }
                    }
                }

                override fun serviceRemoved(event: ServiceEvent) {
                    Log.d("devlog appletv search", "Service removed: " + event.name)
                }
            }
            jmDNS!!.addServiceListener(
                "_touch-able._tcp.local.",
                serviceListener
            )
        }.start()
    }

    private fun initJmdns() { // creates jmDNS so devices can be detected
        Thread {
            if (!started.getAndSet(true)) {
                val wifiManager =
                    context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val intAddr = wifiInfo.ipAddress

                // the lowest byte of the int holds the first part of the address
                val ipAddressString: String? =
                    String.format(Locale.US, "%d.%d.%d.%d",
                    intAddr and 0xff, intAddr shr 8 and 0xff,
                    intAddr shr 16 and 0xff, intAddr shr 24 and 0xff)
                var ipAddress: InetAddress? = null
                try {
                    // A dotted numeric string is parsed directly, without a name lookup.
                    ipAddress = InetAddress.getByName(ipAddressString)
                    localAddress = ipAddress
                    // Only the first successful creation is kept, and it is bound to the WiFi
                    // address.
                    if (jmDNS == null) {
                        jmDNS = JmDNS.create(ipAddress)
                    }
                } catch (e: UnknownHostException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Listening starts after this pause on every call where jmDNS exists, including calls
            // where started was already set; without it (its creation failed) nothing listens.
            Thread.sleep(200)
            onInitResult(if (jmDNS != null) 0 else 1)
        }.start()
    }

    /**
     * Only 0 starts listening, and any other code is ignored.
     */
    private fun onInitResult(i: Int) {
        when (i) {
            0 -> {
                startListening()
            }
        }
    }

    /**
     * Must run before onStart, because initJmdns and acquireMulticast dereference this context.
     */
    fun attach(context: Context) {
        this.context = context

        Handler(Looper.getMainLooper()).post { acquireMulticast() }
    }

    fun releaseMulticastLock() {
        if (multicastLock != null) {
            multicastLock!!.release()
            multicastLock = null
        }
    }

    /**
     * The context passed in is ignored, and the one stored by attach is used.
     */
    override fun onStart(context: Context) {
        initJmdns()
    }

    /**
     * Keeps JmDNS and the multicast lock, so a later onStart skips creation and listens again.
     */
    override fun onStop() {
        Analytics.log("apple search adapter: stopping..")
        try {
            jmDNS!!.unregisterAllServices()
            jmDNS!!.removeServiceListener("_touch-able._tcp.local.", serviceListener)
        } catch (e: Exception) {
            e.printStackTrace()
            Analytics.log("apple tv search stopping failed " + e.message)
        }
    }

    /**
     * Null until initJmdns has resolved the WiFi address.
     */
    fun getLocalAddress(): InetAddress? {
        return localAddress
    }

    fun getJmDNS(): JmDNS {
        // Throws if JmDNS has not been created yet.
        return jmDNS!!
    }

    companion object
}
