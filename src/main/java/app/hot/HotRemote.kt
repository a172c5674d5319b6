package app.hot

import analytics.Analytics
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.remote5.ConnectionListener
import app.remote5.ElvoVia
import buttons.RemoteButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.SmartDevice
import org.json.JSONObject
import remote.device.DeviceInfo
import remote.hotkey.DeviceListParser
import remote.hotkey.HotKeyJsonEncoder
import remote.hotkey.HotKeyRequestFactory
import remote.hotkey.WebSocketHandshaker
import remote.webos.DiscoveryRemoteAdapter
import java.io.DataInputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.util.Random
import java.util.concurrent.Executors

/**
 * HOT cable box remote: a websocket to the box (hand-written handshake), which first lists the
 * boxes of the home; keys then go to the first box that is on, as JSON requests. Key names are the
 * box's numeric button codes.
 */
class HotRemote : DiscoveryRemoteAdapter(), ElvoVia<SmartDevice> {

	private var callback: ConnectionListener? = null
	private var connected = false
	private var socket: Socket? = null
	private var deviceName: String? = null
	private var targetBox: String = ""
	// Requests go out one at a time, in order, off the main thread.
	private val sender = Executors.newSingleThreadExecutor()
	private val handler = Handler(Looper.getMainLooper())
	private val requestFactory = HotKeyRequestFactory()
	private val encoder = HotKeyJsonEncoder()

	override fun restart() {
		registerServices()
	}

	override fun init(context: Context) {
		startDiscovery(context)
	}

	override fun stopSearch() {
		stopDiscovery()
	}

	override fun onSearchFinished() {
		callback?.onAdapterSearchDone()
	}

	override fun bind(device: SmartDevice) {
		callback?.onRemoteSelected(ElvoViaItem(this, device))
	}

	/**
	 * Opens the websocket and asks for the device list; the first box that is on becomes the
	 * target and the remote counts as connected.
	 */
	override fun onDeviceSelected(device: SmartDevice, retry: Boolean) {
		deviceName = device.name
		sender.execute {
			try {
				val socket = Socket()
				socket.connect(InetSocketAddress(device.ip, PORT), 3000)
				this.socket = socket
				WebSocketHandshaker().sendHandshake(socket, PATH, URI("ws://${device.ip}:$PORT$PATH"), URI("http://${device.ip}"))
				val input = DataInputStream(socket.getInputStream())
				// The reply headers end with an empty line.
				while (readLine(input).isNotEmpty()) { }
				send(requestFactory.createRequest("getDevices", null, "", ""))
				val boxes = DeviceListParser().parseDeviceList(JSONObject(readText(input)))
				val box: DeviceInfo? = boxes.firstOrNull { it.available }
				targetBox = box?.id ?: ""
				handler.post {
					connected = true
					callback?.onDeviceConnected(box?.name ?: deviceName!!)
				}
			} catch (e: Exception) {
				Analytics.log("hot connection failed: " + e.message)
				handler.post { callback?.onConnectionAttemptFailed(null, e.message) }
			}
		}
	}

	override fun pressKey(hexKeyName: String) {
		// Keys are dropped until the device list has been read.
		if (!connected) return
		sender.execute {
			try {
				send(requestFactory.createRequest(hexKeyName, NORMAL_MODE, "", targetBox))
			} catch (e: Exception) {
				Analytics.log("hot key failed: " + e.message)
				handler.post { disconnect() }
			}
		}
	}

	override fun disconnect() {
		connected = false
		try {
			socket?.close()
		} catch (e: IOException) {
		}
		socket = null
		callback?.onConnectionLost()
	}

	override fun stopConnecting() {
		disconnect()
	}

	override val items: Array<RemoteButton> get() = arrayOf()

	override fun getTimeoutSeconds() = 15L

	override fun isConnected() = connected

	override fun setListener(listener: ConnectionListener) {
		this.callback = listener
	}

	override fun destroy() {
		sender.shutdown()
	}

	/**
	 * One masked text frame holding the request's JSON.
	 */
	private fun send(request: remote.hotkey.HotKeyRequestObj) {
		val payload = encoder.toJson(request).toByteArray(Charsets.UTF_8)
		val mask = ByteArray(4).also { Random().nextBytes(it) }
		val out = socket!!.getOutputStream()
		out.write(0x81)
		if (payload.size < 126) {
			out.write(0x80 or payload.size)
		} else {
			out.write(0x80 or 126)
			out.write(payload.size shr 8)
			out.write(payload.size and 0xff)
		}
		out.write(mask)
		out.write(ByteArray(payload.size) { (payload[it].toInt() xor mask[it % 4].toInt()).toByte() })
		out.flush()
	}

	private fun readText(input: DataInputStream): String {
		input.readUnsignedByte()
		var length = (input.readUnsignedByte() and 0x7f).toLong()
		if (length == 126L) length = input.readUnsignedShort().toLong()
		else if (length == 127L) length = input.readLong()
		val payload = ByteArray(length.toInt())
		input.readFully(payload)
		return String(payload, Charsets.UTF_8)
	}

	private fun readLine(input: DataInputStream): String {
		val line = StringBuilder()
		var b = input.read()
		while (b != '\n'.code && b >= 0) {
			if (b != '\r'.code) line.append(b.toChar())
			b = input.read()
		}
		return line.toString()
	}

	companion object {
		// libwebsockets' default port; the path is the root
		private const val PORT = 7681
		private const val PATH = "/"
		private const val NORMAL_MODE = "NORMAL_MODE"
	}
}
