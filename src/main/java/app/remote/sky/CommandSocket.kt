/*
 * Keeps one TCP connection to a device and sends it integer commands as eight-byte frames. connect
 * opens a fresh socket on a background thread and waits up to about five seconds for the peer's
 * first bytes. It then echoes a short slice back until a reply of at least 24 bytes arrives, and
 * reports success. sendCommand writes a command frame and its stop frame on a new thread, or
 * starts a new connection when the socket is not open and no handshake is running. The connecting
 * flag and bufferSize are shared across these threads.
 */
package app.remote.sky

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.util.Arrays
import javax.net.SocketFactory

class CommandSocket(private val callback: PortConnectorListener) {

    fun getRemoteAddress(): String? {
        return socket?.inetAddress?.hostAddress
    }

    private var socket: Socket? = null
    private var inputStream: InputStream? = null
    private var outputStream: DataOutputStream? = null
    private var lastCommandTime = 0L
    private var connecting = false
    private lateinit var connectionThread: Thread
    private val defaultBufferSize = 12
    /**
     * Length of the slice echoed during the handshake: the default for the first echo, 1 for every
     * later one, and the default again after any close.
     */
    private var bufferSize = 12; // Initialize with the default buffer size





    init {
        createSocket()
    }

    private fun createSocket() {
        try {
            closeSocket()
            // A new unconnected socket is made for each attempt, because a closed Java Socket
            // cannot connect again.
            socket = SocketFactory.getDefault().createSocket()
        } catch (exception: IOException) {
            exception.printStackTrace()
            callback.onTimeout()
        }
    }

    private fun readBufferSize() {
        try {
            val startTime = System.currentTimeMillis()
            println("trying to readBufferSize. Read command time: $startTime")
            // Polls without pausing until bytes are available. gap is in milliseconds, so the
            // attempt fails after just over five seconds of silence.
            while (inputStream!!.available() == 0) {
                val gap = System.currentTimeMillis() - startTime
                println("trying again. time gap: $gap")
                if (gap > 5000) {
                    // No bytes received, give up
                    println("readBufferSize time out")
                    reportError(null)
                    return
                }
            }
            // The read is sized to the bytes available at this moment.
            readBufferData(inputStream!!.available())
        } catch (e: IOException) {
            e.printStackTrace()
            println("readBufferSize exception")
            reportError(e)
        }
    }

    private fun readBufferData(length: Int) {
        println("on buffer length read! the buffer length is: $length")
        val buffer = ByteArray(length)
        try {
            println("on buffer length read! the buffer length is: $length")
            val bytesRead = inputStream!!.read(buffer, 0, length)
            println("and the buffer is :" + buffer.contentToString())
            // Example: a 16-byte reply with bufferSize 12 echoes its first 12 bytes, bufferSize
            // drops to 1, and the next reply is awaited. A reply of 24 bytes or more ends the
            // handshake.
            if (bytesRead < 24) {
                // Pads with zeros when the buffer is shorter than bufferSize
                val slicedBuffer = Arrays.copyOfRange(buffer, 0, bufferSize)
                bufferSize = 1
                writeBytes(slicedBuffer, true)
                println("buffer length is smaller then 24. Entering again")
                readBufferSize()
            } else {
                callback.onSuccess()
            }
            // This also runs after the nested readBufferSize returns, so the outermost call clears
            // connecting last.
            connecting = false


        } catch (e: IOException) {
            reportError(e)
            e.printStackTrace()
        }
    }

    private fun closeSocket() {
        try {
            outputStream?.close()
            socket!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each new connection therefore starts its handshake with the default echo length.
            bufferSize=defaultBufferSize
        }
    }

    private fun canSendCommand(): Boolean {
        val gap = System.currentTimeMillis() - lastCommandTime
        println("time gap: $gap")
        // Any positive gap passes, so only a call in the same millisecond as the last finished
        // frame pair is refused.
        return gap > 0;
    }

    private fun sendCommandAsync(command: Int) {
        // Each command runs on its own new thread; the caller never waits for the write.
        Thread { sendCommandSequence(command, this) }.start()
    }

    private fun writeBytes(bytes: ByteArray, flush: Boolean) {
        try {
            outputStream!!.write(bytes)
            if (flush) {
                outputStream!!.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            reportWriteError(e)
        }
    }

    fun disconnect() {
        if (socket != null) {
            if (socket!!.isConnected) {
                closeSocket()
                // Closing the socket first makes a blocked connect or read on that thread fail, so
                // the join can return before closure is reported.
                connectionThread.join()
                callback.onConnectionClosed()
            }
        }
    }

    fun connect(host: String, port: Int) {
        connecting = true
        createSocket()
        connectionThread = Thread { connectSocket(host, this, port) }
        connectionThread.start()
    }

    fun sendCommand(commandId: Int) {
        // Without a device address nothing can be sent or reconnected, so the listener is told the
        // connection is closed.
        if (callback.deviceIp == null) {
            callback.onConnectionClosed()
            return
        }
        if (canSendCommand()) {
            // isConnected stays true once a socket has connected, even after it is closed.
            if (socket!!.isConnected && !socket!!.isClosed) {
                println("sendd socket connected. Sending!")
                println("sendd $commandId")
                sendCommandAsync(commandId)
                println("sending command")
            } else if (!connecting) {
                println("socket disconnected. Connecting")
                connect(callback.deviceIp!!, callback.port)
            }
        }
    }

    private fun reportError(e: IOException?) {
        // A failed handshake ends the attempt, so a later sendCommand may start another.
        connecting = false
        callback.onSocketError(e)
    }

    private fun reportWriteError(e: IOException) {
        callback.onIoError(e)
    }

    fun close() {
        disconnect();
    }

    companion object {

        private fun connectSocket(host: String, owner: CommandSocket, port: Int) {
            try {
                println("connecting")
                // Wrapping host in an http URI lets URI parsing take out only the host part, even
                // when the string carries a port or path.
                val address = URI.create("http://$host")
                // The connect timeout is 5000 ms. A failure here or while opening the streams
                // reaches the catch below.
                owner.socket!!.connect(
                    InetSocketAddress(address.host, port),
                    5000
                )
                owner.inputStream = owner.socket!!.getInputStream()
                owner.outputStream = DataOutputStream(owner.socket!!.getOutputStream())
                // The handshake runs on this connection thread, so the join in disconnect also
                // waits for it.
                owner.readBufferSize()
            } catch (e: Exception) {
                e.printStackTrace()
                owner.connecting = false
                owner.callback.onFailure(e)
            }
        }

        private fun sendCommandSequence(command: Int, owner: CommandSocket) {


            // Byte 6 holds 0xe0 plus command divided by 16, and byte 7 holds the remainder.
            // Command 37 gives 0xe2 and 0x05. From 512 up, the sum passes 0xff and toByte keeps
            // only its low eight bits.
            val bytesToWrite = byteArrayOf(
                0x04,
                0x01,
                0x00,
                0x00,
                0x00,
                0x00,
                (0xe0 + (command / 16)).toByte(),
                (command % 16).toByte()
            )
            owner.writeBytes(bytesToWrite, false)
            // Stop command: the same frame with byte 1 cleared
            val stopCommand = bytesToWrite.copyOfRange(0, 8)
            stopCommand[1] = 0x00 // Set the byte value to 0x00
            owner.writeBytes(stopCommand, true)
            // Stamped after both writes, even when one of them failed and was reported.
            owner.lastCommandTime = System.currentTimeMillis()
        }
    }
}
