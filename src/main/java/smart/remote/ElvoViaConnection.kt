/*
 * Drives a console remote through one session controller, keeping the chosen device's name and IP
 * and a connected flag, and reporting events to a ConnectionListener. init offers the last stored
 * device through bind and starts discovery. A selected device gets a connection on port 5050, then
 * either a reconnect with stored keys or a fresh authentication. cancel marks the link up, and
 * disconnect or onDisconnected clears the state. setListener has to run before bind, or before
 * init when a device is stored.
 */
package smart.remote

import android.content.Context
import android.widget.Toast
import buttons.RemoteButton
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import devices.SmartDevice
import remote.webos.DiscoveryRemoteAdapter
import app.prefs.AppPrefs
import app.xbox.protocol.CryptoContext
import protocol.KeyCodes
import app.remote5.ConnectionListener
import app.remote5.RemoteDevice
import app.remote5.ElvoVia
import app.touchpad.ButtonList
import app.touchpad.TouchButton

class ElvoViaConnection : DiscoveryRemoteAdapter(), ElvoVia<SmartDevice>, RemoteDevice {

	private var callback: ConnectionListener? = null
	private var connected = false
	private var deviceIp: String? = null
	private var deviceName: String? = null

	/**
	 * The same session object is kept for the adapter's lifetime; each new selection clears its
	 * stopped flag instead of replacing it.
	 */
	private var controller = XboxLiveSession(this)

	override val name: String get() {
		// Throws NullPointerException if read before a device is selected or after the state is
		// cleared.
		return  deviceName!!
	}

	/**
	 * Unlike a power-off, this drops the name and IP, so a later power press has no device to
	 * reconnect to until one is selected again.
	 */
	private fun resetState() {
		deviceIp = null
		deviceName = null
		connected = false
	}

	/**
	 * Returns stored keys only when isCertExpired is false, all three key values exist and the
	 * saved name and IP equal the given ones exactly. Otherwise it returns null, which sends
	 * onDeviceSelected to authentication.
	 */
	private fun loadStoredDevice(name: String, ip: String): CryptoContext? {
		if (!controller.isCertExpired()) {
			val prefs = AppPrefs.getInstance()

			val secretKey: List<Byte>? = prefs.getByteList(XboxConstants.getSecretKey())
			val liveId: String? = prefs.getString(XboxConstants.getLiveIdKey())
			val publicKey: List<Byte>? = prefs.getByteList(XboxConstants.getPublicKeyKey())
			val lastDeviceName: String? = prefs.getString(XboxConstants.getLastDeviceNameKey())
			val lastDeviceIp: String? = prefs.getString(XboxConstants.getLastDeviceIpKey())

			if (secretKey != null &&
					liveId != null &&
					publicKey != null &&
					lastDeviceName == name &&
					lastDeviceIp == ip) {
				return CryptoContext(secretKey.toByteArray(), publicKey.toByteArray(), liveId)
			}
		}

		return null
	}

	/**
	 * Sets connected and reports the device name to the listener; deviceName must already be set
	 * by a selection.
	 */
	override fun cancel() {
		connected = true
		callback?.onDeviceConnected(deviceName!!)
		println("connection made! informing out")
	}

	private fun hasDevice(name: String?, ip: String?) = name != null && ip != null

	override fun stopConnecting() {
		controller.disconnect()
	}

	override fun restart() {
		registerServices()
	}

	fun notifyDisconnected() {
		callback?.onConnectionLost()
	}

	override fun onSearchFinished() {
		callback?.onAdapterSearchDone()
	}

	override fun disconnect() {
		resetState()
		notifyDisconnected()
		controller.close()
		notifyDisconnected()
	}

	override fun pressKey(hexKeyName: String) {
		println(hexKeyName)

		if (hexKeyName == "power") {
			if (connected) {
				// Name and IP are kept for the next power press, which wakes the same console.
				controller.powerOff()
				connected = false
			} else {
				onMessage("Powering up. Hold on...")
				onDeviceSelected(SmartDevice(deviceName!!, deviceIp!!), false)
			}

			return
		}

		// Every key other than power is dropped while not connected.
		if (!connected) return

		if (hexKeyName == "play" || hexKeyName == "pause") {
			// Play and pause both send the single playpause alternate code.
			val playPause = KeyCodes.altKeyCode("playpause")!!
			controller.sendMediaKey(playPause)
		} else {
			val keyCode = KeyCodes.keyCode(hexKeyName)

			// Primary codes go through sendInputKey and alternate codes through sendMediaKey.
			// Names with neither are ignored.
			if (keyCode != null)
				controller.sendInputKey(keyCode)
			else {
				val altKeyCode = KeyCodes.altKeyCode(hexKeyName)

				if (altKeyCode != null)
					controller.sendMediaKey(altKeyCode)
			}
		}
	}

	/**
	 * A fresh array holding one ButtonList of three touch buttons is built on every read.
	 */
	override val items: Array<RemoteButton> get() {
		return arrayOf(ButtonList(listOf(
				TouchButton("back", "back"),
				TouchButton("nexus", "menu"),
				TouchButton("playpause", "play/pause")
		)))
	}

	override fun init(context: Context) {
		val prefs = AppPrefs.getInstance()
		val oldDeviceName: String? = prefs.getString(XboxConstants.getLastDeviceNameKey())
		val oldDeviceIp: String? = AppPrefs.getInstance().getString(XboxConstants.getLastDeviceIpKey())

		if (hasDevice(oldDeviceName, oldDeviceIp)) bind(SmartDevice(oldDeviceName!!, oldDeviceIp!!))
		startDiscovery(context)
	}

	override val address: String? get() {
		return deviceIp
	}

	override fun onMessage(msg: String) {
		val context = this.context
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
		}
	}

	override fun stopSearch() {
		stopDiscovery()
	}

	override fun onDeviceSelected(contactableDevice: SmartDevice, retry: Boolean) {
		deviceIp = contactableDevice.address
		deviceName =contactableDevice.name

		controller.stopped = false
		// The connection is opened before the stored keys are checked, so the reconnect and
		// authentication paths both use it.
		val connection = controller.getConnection()!!
		connection.open(deviceIp, 5050)

		// Reuse stored keys only when they belong to this device
		val cryptoContext = loadStoredDevice(deviceName!!, deviceIp!!)
		if (cryptoContext != null) controller.attemptConnect(xboxObj = cryptoContext)
		else controller.authenticate()
	}

	override fun bind(device: SmartDevice) {
		// Requires a listener, since callback is dereferenced with !!.
		callback!!.onRemoteSelected(ElvoViaItem(this, device))
	}

	override fun onDisconnected() {
		resetState()
		notifyDisconnected()
	}

	override fun getTimeoutSeconds() = 15L

	/**
	 * The code is not passed on; the listener gets null and the message.
	 */
	override fun onConnectionFailed(code: Int?, message: String?) {
		callback?.onConnectionAttemptFailed(null, message)
	}

	override val context: Context? get() {
		// With no listener there is no context, and onMessage then shows nothing.
		return callback?.context
	}

	override fun setListener(callback: ConnectionListener) {
		this.callback = callback
	}

	override fun isConnected() = connected

	override fun destroy() { }

	companion object

}
