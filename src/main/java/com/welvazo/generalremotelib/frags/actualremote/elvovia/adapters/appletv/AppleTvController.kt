/*
 * Runs the remote's side of a pairing handshake. startPairing advertises a _touch-remote service
 * over JmDNS with fixed properties, then starts a NanoHTTPD server on the advertised port, bound
 * to the given local address. Each request to that server gets the same DMAP-tagged reply, holding
 * the pairing guid, this device's name and type. The server then resolves the _touch-able service
 * named in the request's query and hands it to the callback. The server field holds the one
 * running server, and stop clears it before any new start.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv

import android.util.Log
import com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv.DaapEncoder.DaapItem
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.InetAddress
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.Scanner
import javax.jmdns.ServiceInfo

class AppleTvController(private val mCallback: AppleTvCallback) {
    private var server: DmapServer? = null
    /**
     * The service name is all text after "servicename=", so any later query parameters stay in it;
     * if the parameter is missing, indexOf gives -1 and the name starts at index 11. Returns null
     * when JmDNS cannot resolve that name.
     */
    private fun findDevice(session: NanoHTTPD.IHTTPSession): AppleTvDevice? {
        val info = mCallback.getDns().getServiceInfo("_touch-able._tcp.local.",
            session.queryParameterString.substring(
                session.queryParameterString.indexOf("servicename=") + "servicename=".length))
        return if (info != null) {
            AppleTvDevice(
                info.name,
                info.getPropertyString("CtlN"), info.getPropertyString("DvTy"),
                info.inet4Addresses[0].hostAddress, info.port)
        } else {
            null
        }
    }

    /**
     * Safe to call when no server runs; leaves server null so a later start builds a new one.
     */
    fun stop() {
        server?.stop()
        server = null
    }

    fun startPairing(localAddress: InetAddress) {
        // Any earlier server is stopped first, so each pairing attempt gets a fresh server and
        // port.
        stop()
        try {
            if (server != null && server!!.isAlive) {
                return
            }
            val pairingGuid = "A480C2B1BBAB1C0D"
            Log.d("devlog", pairingGuid)
            val props: MutableMap<String, String> = HashMap()
            props["DvNm"] = deviceName
            props["RemV"] = "1.0"
            props["DvTy"] = "Android"
            props["RemNm"] = deviceName
            props["txtvers"] = "1"
            props["Pair"] = "00000001"
            // nextInt(1000) gives 0 to 999, so the port falls in 50000 to 50999.
            val port = Random().nextInt(1000) + 50000
            // Weight and priority are 0 and persistent is false.
            val info = ServiceInfo.create(
                "_touch-remote._tcp.local", pairingGuid,
                port, 0, 0, false, props)
            if (mCallback.getDns() == null) {
                throw NullPointerException("jmDNS is null, can't perform pair")
            }
            mCallback.getDns().registerService(info)
            // The registered record's port is read back, and the random port is used only if no
            // record comes back.
            val serviceInfo =
                mCallback.getDns().getServiceInfo("_touch-remote._tcp.local", pairingGuid)
            val hostname = localAddress.hostAddress
            server = DmapServer(hostname, serviceInfo?.port ?: port)
            server!!.start();
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Inner so that serve can call findDevice and reach mCallback.
     */
    private inner class DmapServer(host: String, port: Int) :
        NanoHTTPD(host, port) {

        /**
         * The uri is only logged and never checked, so every path gets the same pairing reply.
         */
        override fun serve(session: IHTTPSession): Response {
            Log.d("devlog", "smth on: " + listeningPort + " : ")
            Log.d("devlog", session.uri)
            Log.d("devlog", session.queryParameterString)
            val headers = session.headers
            for ((key, value) in headers) {
                Log.d("devlog", "$key $value")
            }
            val pairingGuid = "A480C2B1BBAB1C0D"
            // pairing reply: guid (cmpg), name (cmnm) and type (cmty) of this remote
            val items: MutableList<DaapItem> = ArrayList()
            items.add(
                DaapItem(
                    "cmpg", pairingGuid, true, null
                )
            )
            items.add(DaapItem("cmnm", deviceName, false, null))
            items.add(DaapItem("cmty", "Android", false, null))
            // The three items are wrapped in one cmpa container before encoding.
            val bytes = DaapEncoder.encode(
                DaapItem(
                    "cmpa", null, false, items
                )
            )
            // The stated length comes from the encoded array, so the body is sent in full.
            val res = newFixedLengthResponse(
                Response.Status.OK,
                "application/x-dmap-tagged",
                ByteArrayInputStream(bytes),
                bytes.size.toLong()
            )
            res.addHeader("content-length", java.lang.String.valueOf(bytes.size))
            res.addHeader("content-type", "application/x-dmap-tagged")
            // The Scanner reads the response stream for logging, which moves the stream to its
            // end.
            val s = Scanner(res.data)
            var disp = ""
            // Signed byte values are joined with no separator, for the log only.
            for (aByte in bytes) {
                disp += aByte
            }
            Log.d("devlog", disp)
            while (s.hasNext()) {
                Log.d("devlog", s.nextLine())
            }
            try {
                // Rewinds the stream to its start so the client still receives the whole body
                // after the logging read.
                res.data.reset()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The lookup runs on the server thread before the reply is returned, and the callback
            // receives null if the service did not resolve.
            val device = findDevice(session)
            mCallback.onDeviceFound(device)
            return res
        }
    }
}
