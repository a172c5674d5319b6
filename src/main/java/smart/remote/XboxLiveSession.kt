/*
 * Drives one connection to a console on behalf of a remote device. attemptConnect powers the
 * console on through the power controller, then authenticate asks the connector to connect; a
 * result with both a crypto context and reply bytes starts a background thread that passes those
 * bytes to the heartbeat manager. The session implements several callback interfaces, so its
 * collaborators call back into it for the UDP client, codec, message builder, crypto context and
 * Android context. Pairing data is saved to app preferences with an expiry that isCertExpired
 * checks. disconnect, close and a successful powerOff join the receiving thread before closing the
 * UDP client.
 */
package smart.remote

import android.content.Context
import app.prefs.AppPrefs
import app.remote5.RemoteDevice
import app.xbox.CodecCallback
import app.xbox.HeartbeatManager
import app.xbox.XboxCallback
import app.xbox.XboxConnector
import app.xbox.XboxMessageCodec
import app.xbox.XboxSessionCallback
import app.xbox.control.ControllerHost
import app.xbox.control.PowerController
import app.xbox.control.XboxMessageBuilder
import app.xbox.protocol.CryptoContext
import net.altevel.UdpClient
import net.altevel.UdpListener

class XboxLiveSession(private val callback: RemoteDevice) : XboxSessionCallback, XboxCallback, ControllerHost,
    UdpListener, CodecCallback{

    private val messageBuilder: XboxMessageBuilder = XboxMessageBuilder()
    private val codec: XboxMessageCodec = XboxMessageCodec(this)
    private var connection = UdpClient(this)
    private var connector = XboxConnector(this)
    private var heartbeatManager : HeartbeatManager = HeartbeatManager(this)
    private var powerController : PowerController = PowerController(this)

    /**
     * Current crypto context, set by attemptConnect and startReceiving and handed to collaborators
     * through getXbox.
     */
    private var xbox: CryptoContext? = null
    private var thread: Thread? = null
    private var reportedConnected = false
    var stopped = false
    var connected = false

    /**
     * Blocks the caller until the receiving thread ends. The connection is closed only
     * afterwards, so the thread never sees it half reset.
     */
    private fun waitForThread() {
        thread?.join()
        connection.close()
    }

    private fun handleResult(xboxObj: CryptoContext?, bs: ByteArray?, e1: Exception?) {
        // Receiving needs both the context and the reply bytes; any other combination counts as a
        // failure, even when e1 is null.
        if (xboxObj!= null && bs != null) {
            startReceiving(xboxObj,bs)
        } else {
            reportError(e1)
        }
    }

    fun disconnect() {
        stopped = true
        waitForThread()
    }

    fun sendRequest(xboxObj: CryptoContext?, requestType: Int, completion: (CryptoContext?, ByteArray?, Exception?) -> Unit) {
        val address = callback.address
        // With no address there is nothing to connect to, so the default failure message is
        // reported and completion is never called.
        if (address == null) {
            reportError(null)
            return
        }
        // Passes the address and a fixed 10000 to the connector and relays its three results to
        // completion unchanged.
        connector.connect(xboxObj, address, 10000) { b, bs, e ->
            completion(b, bs, e)
        }
    }

    override fun saveParams(xboxObj: CryptoContext) {
        // Each !! throws NullPointerException if its value is missing, which can leave the earlier
        // keys written and the later ones not.
        AppPrefs.getInstance().putString(XboxConstants.getLiveIdKey(), xboxObj.liveId!!)
        AppPrefs.getInstance().putObject(XboxConstants.getSecretKey(), xboxObj.session.getSecret()!!)
        AppPrefs.getInstance().putObject(XboxConstants.getPublicKeyKey(), xboxObj.session.publicKey!!)
        AppPrefs.getInstance().putString(XboxConstants.getLastDeviceNameKey(), callback.name)
        AppPrefs.getInstance().putString(XboxConstants.getLastDeviceIpKey(), callback.address!!)
        // Sets the expiry 36 minutes ahead, since 36*60*1000 = 2,160,000 ms is added to the
        // current time.
        val expiry = System.currentTimeMillis() + 36*60*1000
        AppPrefs.getInstance().setLong(XboxConstants.getCertExpKey(), expiry)
    }

    override fun onConnected() {
        reportedConnected = true
        callback.cancel()
    }

    override fun reportDisconnected(e1: Exception?) {
        print ("disconnected!")
        e1?.let {
            println(it.localizedMessage)
        }
        reportedConnected = false
        callback.onDisconnected()
    }

    fun attemptConnect(retries: Int = 30, xboxObj: CryptoContext) {
        xbox = xboxObj
        powerController.powerOn(xboxObj) { success: Boolean ->
            if (success) {
                authenticate(xboxObj)
                return@powerOn
            }
            reportError(null)
        }
    }

    fun isCertExpired(): Boolean {
        // With no stored expiry, the default 0 is below any current time, so a device that was
        // never paired counts as expired.
        return AppPrefs.getInstance().getLong(XboxConstants.getCertExpKey(), 0L) < System.currentTimeMillis()
    }

    fun startReceiving(xboxObj: CryptoContext, nextReq: ByteArray) {
        print ("connected!")
        xbox = xboxObj
        // The thread's whole body is one onHeartbeatAck call with the reply bytes, so
        // waitForThread returns once that call returns.
        val thread =  Thread(Runnable {
            heartbeatManager.onHeartbeatAck(nextReq)
        })
        this.thread = thread
        // connected becomes true before the thread starts, so isConnected already reports true
        // while the heartbeat call is starting.
        connected = true
        thread.start()
    }

    fun reportError(e1: Exception? = null) {
        // A null exception, or one without a message, is reported as "Connection failed".
        val localizedMessage: String = e1?.localizedMessage ?: "Connection failed"
        connection.close()
        callback.onConnectionFailed(null, localizedMessage)
    }

    fun sendInputKey(buttons: Int) {
        powerController.sendInputKeys(buttons) {  }
    }

    fun sendMediaKey(command: Int) {
        powerController.sendMediaKeys(command){}
    }

    fun powerOff() {
        // Only a successful power-off joins the thread and clears connected; after a failure the
        // session stays as it was.
        powerController.powerOff{
            if (it){
                waitForThread()
                connected = false
            }
        }
    }

    override fun getConnection(): UdpClient? {
        return connection
    }

    override fun getCodec(): XboxMessageCodec? {
       return codec
    }

    override fun showMessage(msg: String) {
        callback.onMessage(msg)
    }

    override fun getMessageBuilder(): XboxMessageBuilder? {
       return messageBuilder
    }

    override fun getXbox(): CryptoContext? {
        return xbox
    }

    override fun getContext(): Context? {
        return callback.context;
    }

    override fun waitForPowerState(delayMs: Int, completion: (Boolean) -> Unit) {
        connector.checkDiscovery(delayMs, completion)
    }

    override fun onPacket(bs: ByteArray) {
        // Forwards to UdpListener's default onPacket rather than handling the packet here.
        super<UdpListener>.onPacket(bs)
    }

    /**
     * Returns the stopped flag, which disconnect sets to true.
     */
    override fun isRetryLimitReached(): Boolean {
        return stopped
    }

    fun authenticate(xboxObj: CryptoContext?=null){
        // Sends request type 2; handleResult then either starts receiving or reports the error.
        sendRequest(xboxObj, 2) { b, bs, e ->
            handleResult(b, bs, e)
        }
    }

    fun close(){
        waitForThread()
    }

    fun isConnected(): Boolean {
        return connected
    }
}
