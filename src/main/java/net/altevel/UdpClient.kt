package net.altevel

import android.os.Handler
import android.os.Looper
import bytes.BytesCodec
import java.net.BindException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Delivers results on the main thread through mainHandler; each receive or send starts a new
 * thread, and worker keeps only the latest one.
 */
class UdpClient (callback: UdpListener) {
    private val listener = callback
    private var host: String? = "";
    private var port: Int = -1;
    private var socket: DatagramSocket? = null;
    private var worker: Thread? = null;
    private var receiveCallback: ((ByteArray?) -> Unit)? = null;
    private var timedOut = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun open(host:String?,port:Int) {
        try {
            // Binds the local port to the same number used as the destination port, with
            // SO_REUSEADDR so that a console on another local address can hold the same port; if
            // binding fails, socket stays null and later send or receive calls do nothing.
            socket = DatagramSocket(null).apply { reuseAddress = true; bind(InetSocketAddress(port)) };
        }catch(e: BindException) {
            println(e.localizedMessage)
        }
        this.port = port;
        this.host = host;
    }
    fun close() {
        socket?.close(); socket=null;
    }
    fun receive(timeout:Int=-1, callback: ((ByteArray?) -> Unit)?) {
        worker = Thread(Runnable{

            receiveCallback = callback;
            timedOut=false;
            // On timeout the pending callback gets null and a late packet is ignored
            if (timeout!=-1) mainHandler.postDelayed({
                timedOut = true;
                receiveCallback?.invoke(null);
            },timeout.toLong())
            // Datagrams longer than 1200 bytes are cut to this buffer, so packet.length is at most
            // 1200.
            val slice = ByteArray(1200);
            val packet = DatagramPacket(slice,slice.size);
            try {
                // The receive ends with the timeout, so a timed-out call leaves no thread waiting to
                // take a later packet.
                socket?.soTimeout = if (timeout!=-1) timeout else 0;
                socket?.receive(packet);

                if (! timedOut) {

                    // Cancels the pending timeout, along with every other message still queued on
                    // this handler.
                    mainHandler.removeCallbacksAndMessages(null);

                    if (callback!=null) {
                        mainHandler.post {
                            callback(BytesCodec.sliceBytes(packet.data,0,packet.length));
                            // Cleared after delivery so the callback cannot be invoked a second
                            // time with null.
                            receiveCallback=null;
                        };
                    } else
                        mainHandler.post { listener.onPacket(BytesCodec.sliceBytes(packet.data,0,packet.length)) };
                }
            } catch(e: Exception) {
                println(e.localizedMessage);
            }
        });
        worker?.start();
    }
    fun send(message: ByteArray) {
        worker = Thread(Runnable{
            try {
                socket?.send(DatagramPacket(message,0,message.size, InetAddress.getByName(host), port));
            } catch(e: Exception) {
                println(e.localizedMessage);
            }
        });
        worker?.start();
    }
    fun sendAndReceive(message: ByteArray, timeout:Int=-1, callback: ((ByteArray?) -> Unit)?) {
        worker = Thread(Runnable{
            receiveCallback = callback;
            timedOut=false;
            // On timeout the pending callback gets null and a late packet is ignored
            if (timeout!=-1) mainHandler.postDelayed({
                timedOut = true;
                receiveCallback?.invoke(null);
            },timeout.toLong())
            // Sending runs on its own thread
            send(message);
            val slice = ByteArray(1200);
            val packet = DatagramPacket(slice,slice.size);
            try {
                // Waits on the same socket the request was sent from, so the reply to that port
                // lands here, and no longer than the timeout.
                socket?.soTimeout = if (timeout!=-1) timeout else 0;
                socket?.receive(packet);

                if (! timedOut) {
                    mainHandler.removeCallbacksAndMessages(null);
                    if (callback!=null) {
                        mainHandler.post {
                            callback(BytesCodec.sliceBytes(packet.data,0,packet.length))
                            receiveCallback=null;
                        };
                    } else
                        mainHandler.post { listener.onPacket(BytesCodec.sliceBytes(packet.data,0,packet.length)) };
                }
            }catch(e: Exception) {
                println(e);
            }
        });
        worker?.start();
    }

}
