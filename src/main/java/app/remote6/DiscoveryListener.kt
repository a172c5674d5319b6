/*
 * Listens on UDP port 54416 on all local interfaces and turns each received datagram into a device
 * report. The payload is decoded as UTF-8 and trimmed, then passed to the callback as a name with
 * the sender's address and also sent as a local broadcast intent. listen blocks its thread until
 * the socket fails or stop closes it, so callers run it on a background thread.
 */
package app.remote6

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class DiscoveryListener {
    /**
     * Kept in a field so stop, called from another thread, can close the socket and make the
     * blocking receive throw.
     */
    private var socket: DatagramSocket? = null
    private val action = "123"
    private val dataKey = "12344"

    interface DeviceFoundCallback {
        fun onDeviceFound(name: String, ip: String)
    }

    fun listen(context: Context, callback: DeviceFoundCallback) {
        try {
            val socket = DatagramSocket(54416, InetAddress.getByName("0.0.0.0")).also { this.socket = it }
            socket.broadcast = true
            while (true) {
                println("Ready to connect broadcast packets!")
                // A new 15000-byte buffer is made for each packet; a longer datagram is cut to
                // this size by receive.
                val recvBuf = ByteArray(15000)
                val packet = DatagramPacket(recvBuf, recvBuf.size)
                socket.receive(packet)
                val msg = "Packet received from: " + packet.address.hostAddress
                println(msg)
                val data = packet.data
                val parsed = String(data, Charsets.UTF_8)
                // strips the zero padding of the receive buffer as well as whitespace
                val text = parsed.trim { it <= ' ' }
                println("Packet received; data: $text")
                callback.onDeviceFound(text, packet.address.hostAddress)
                val intent = Intent(action).apply { putExtra(dataKey, text) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        } catch (ex: IOException) {
            // Any IOException ends the loop and the method returns after printing it; this
            // includes the one thrown when stop closes the socket.
            println(ex.message)
        }
    }

    fun stop() {
        socket?.close()
    }
}
