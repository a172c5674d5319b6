/*
 * Keeps a session alive by looping: each incoming packet is decoded by the codec, its reply is
 * sent, and the next packet is awaited. sendHeartbeat counts passes, reports the session connected
 * on the main looper after more than five, and asks for the input channel and then the media
 * channel. onHeartbeatAck clears the flags and count, then starts the loop. A missing context, a
 * null packet or an undecodable message ends the loop through reportDisconnected.
 */
package app.xbox

import android.os.Handler
import android.os.Looper
import app.network.PacketHandler
import net.altevel.UdpClient
import app.xbox.control.XboxMessageBuilder
import app.xbox.protocol.CryptoContext

/**
 * This class is used to maintain the heartbeat with the device.
 * It used to send heartbeat responses and verify the response from the device.
 *
 */

class HeartbeatManager(private  var callback: XboxSessionCallback) : PacketHandler{

    private var connected: Boolean = false

    /**
     * Passes since the last onHeartbeatAck; it decides when onConnected fires.
     */
    private var heartbeatCount = 0
    /**
     * These flags keep each channel request to one per reset, even before the console replies.
     */
    private var inputRequested: Boolean = false
    private var mediaRequested: Boolean = false


    //The message received is a heartbeat or a message reporting device state
    private fun processIncoming(bytes: ByteArray?) {
        if (getXboxObj() == null || bytes == null)
            callback.reportDisconnected()// xbox disconnected
        else {
            // The codec returns an ack to send, an empty array when no ack is due, or null for a
            // message it cannot use.
            val responseBytes = getCodec()?.handleMessage(bytes, getXboxObj()!!)
            if (responseBytes == null) callback.reportDisconnected(null)
            else sendHeartbeat(responseBytes)
        }
    }

    private  fun scheduleConnectCheck() {
        // For example, the sixth pass after a reset makes the count 6 and posts onConnected.
        if (heartbeatCount > 5 && !connected) {
            Handler(Looper.getMainLooper()).post {
                // The flag is set on the main thread, so passes after the post has run skip it.
                connected = true
                callback.onConnected()
            }
        }
    }

    fun onHeartbeatAck(ackMessage: ByteArray) {
        // Clearing the state lets a new session request channels and report onConnected again.
        connected = false
        inputRequested = false
        mediaRequested = false
        resetCount()
        sendHeartbeat(ackMessage)
    }


    fun sendHeartbeat(ackMessage: ByteArray) {
        heartbeatCount += 1
        scheduleConnectCheck() //connected if more than 5 heartbeats have been received
        openChannels()
        System.out.println("xbox got heartbeat: " + heartbeatCount)


        // An empty reply means no ack is due, so it only listens; either path feeds the result
        // back into processIncoming.
        if (ackMessage.isNotEmpty()) {
            getConnection()?.sendAndReceive(ackMessage) { res -> processIncoming(res)}
        } else  {
            getConnection()?.receive {res -> processIncoming(res)}
        }
    }


    /**
     * At most one request goes out per call; the media request waits until the input channel has
     * an id or was already requested.
     */
    fun openChannels() {
        if (getXboxObj()?.getInputChannelId() == null && !inputRequested) {
            inputRequested = true
            System.out.println("opening input channel")
            val xboxObj = getXboxObj()
            val channelFactory = getChannelFactory()
            if (xboxObj != null && channelFactory != null) {
                val msg = channelFactory.buildInputChannelRequest(xboxObj)
                if (msg != null) {
                    getConnection()?.send(msg)
                }
            }
        } else {
            if (getXboxObj()?.getMediaChannelId() == null && !mediaRequested) {
                mediaRequested = true
                System.out.println("opening media channel")
                val xboxObj = getXboxObj()
                val channelFactory = getChannelFactory()
                if (xboxObj != null && channelFactory != null) {
                    val msg = channelFactory.buildMediaChannelRequest(xboxObj)
                    if (msg != null) {
                        getConnection()?.send(msg)
                    }
                }
            }
        }
    }

    private fun resetCount() {heartbeatCount = 0}


    /**
     * Accessors for the objects provided by the callback.
     */

    fun getCodec(): XboxMessageCodec? = callback.getCodec()
    fun getChannelFactory(): XboxMessageBuilder? = callback.getMessageBuilder()
    fun getConnection(): UdpClient? = callback.getConnection()
    fun getXboxObj(): CryptoContext? = callback.getXbox()


}
