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

/**
 * Bridges a RemoteDevice to the Xbox helpers, which call back through the host interfaces it
 * implements. The session state is kept in the fields below.
 */
class XboxLiveSession(private val callback: RemoteDevice) : XboxSessionCallback, XboxCallback, ControllerHost,
    UdpListener, CodecCallback{

    private val buffer: XboxMessageBuilder = XboxMessageBuilder()
    private val handshake: XboxMessageCodec = XboxMessageCodec(this)
    private var sessionManager = UdpClient(this)
    private var requestSender = XboxConnector(this)
    private var responder : HeartbeatManager = HeartbeatManager(this)
    private var authenticator : PowerController = PowerController(this)

    private var device: CryptoContext? = null
    private var thread: Thread? = null
    private var disconnected = false
    var running = false
    var connected = false

    /**
     * Blocks the caller until the receiving thread ends. The SessionManager is reset only
     * afterwards, so the thread never sees it half reset.
     */
    private fun waitForThread() {
        thread?.join()
        sessionManager.close()
    }

    /**
     * A context and a payload must both be present to start receiving. Anything else is reported
     * as a failure, with e1 possibly null.
     */
    private fun handleResult(xboxObj: CryptoContext?, bs: ByteArray?, e1: Exception?) {
        if (xboxObj!= null && bs != null) {
            startReceiving(xboxObj,bs)
        } else {
            reportError(e1)
        }
    }

    /**
     * After this call, isRetryLimitReached returns true.
     */
    fun disconnect() {
        running = true
        waitForThread()
    }

    fun sendRequest(xboxObj: CryptoContext?, requestType: Int, completion: (CryptoContext?, ByteArray?, Exception?) -> Unit) {
        val address = callback.address
        // Without an address the caller's completion is never invoked. The failure goes to
        // reportError instead.
        if (address == null) {
            reportError(null)
            return
        }
        requestSender.connect(xboxObj, address, 10000) { b, bs, e ->
            completion(b, bs, e)
        }
    }

    override fun saveParams(xboxObj: CryptoContext) {
        // The `!!` checks throw before later values are written if the live id, a key or the
        // address is null. That can leave the stored prefs partly updated.
        AppPrefs.getInstance().putString(XboxConstants.getLiveIdKey(), xboxObj.liveId!!)
        AppPrefs.getInstance().putObject(XboxConstants.getSecretKey(), xboxObj.session.getSecret()!!)
        AppPrefs.getInstance().putObject(XboxConstants.getPublicKeyKey(), xboxObj.session.publicKey!!)
        AppPrefs.getInstance().putString(XboxConstants.getLastDeviceNameKey(), callback.name)
        AppPrefs.getInstance().putString(XboxConstants.getLastDeviceIpKey(), callback.address!!)
        // 36*60*1000 = 2,160,000 ms, so the stored expiry is 36 minutes from now.
        val expiry = System.currentTimeMillis() + 36*60*1000
        AppPrefs.getInstance().setLong(XboxConstants.getCertExpKey(), expiry)
    }

    override fun onConnected() {
        disconnected = true
        callback.cancel()
    }

    override fun reportDisconnected(e1: Exception?) {
        print ("disconnected!")
        e1?.let {
            println(it.localizedMessage)
        }
        disconnected = false
        callback.onDisconnected()
    }

    /**
     * Power-on must succeed before authenticating with request type 2. A failed power-on is
     * reported as a generic "Connection failed".
     */
    fun attemptConnect(retries: Int = 30, xboxObj: CryptoContext) {
        device = xboxObj
        authenticator.powerOn(xboxObj) { success: Boolean ->
            if (success) {
                authenticate(xboxObj)
                return@powerOn
            }
            reportError(null)
        }
    }

    fun isCertExpired(): Boolean {
        // A missing expiry reads as 0L, so with nothing stored this always reports expired.
        return AppPrefs.getInstance().getLong(XboxConstants.getCertExpKey(), 0L) < System.currentTimeMillis()
    }

    fun startReceiving(xboxObj: CryptoContext, nextReq: ByteArray) {
        print ("connected!")
        device = xboxObj
        // The thread is stored before start() so that waitForThread can join it.
        val thread =  Thread(Runnable {
            responder.onHeartbeatAck(nextReq)
        })
        this.thread = thread
        connected = true
        thread.start()
    }

    fun reportError(e1: Exception? = null) {
        // A null exception, or one without a message, is reported as "Connection failed".
        val localizedMessage: String = e1?.localizedMessage ?: "Connection failed"
        sessionManager.close()
        callback.onConnectionFailed(null, localizedMessage)
    }

    fun scheduleDelay(i: Int) {
        authenticator.sendInputKeys(i) {  }
    }

    fun scheduleRetry(i: Int) {
        authenticator.sendMediaKeys(i){}
    }

    fun resetState() {
        // Only a successful power-off joins the receiving thread and clears connected.
        authenticator.powerOff{
            if (it){
                waitForThread()
                connected = false
            }
        }
    }

    override fun getConnection(): UdpClient? {
        return sessionManager
    }

    override fun getCodec(): XboxMessageCodec? {
       return handshake
    }

    override fun showMessage(msg: String) {
        callback.onMessage(msg)
    }

    override fun getMessageBuilder(): XboxMessageBuilder? {
       return buffer
    }

    override fun getXbox(): CryptoContext? {
        return device
    }

    override fun getContext(): Context? {
        return callback.context;
    }

    override fun waitForPowerState(i: Int, completion: (Boolean) -> Unit) {
        requestSender.checkDiscovery(i, completion)
    }

    override fun onPacket(bs: ByteArray) {
        super<UdpListener>.onPacket(bs)
    }

    /**
     * Returns the running flag, which disconnect sets to true.
     */
    override fun isRetryLimitReached(): Boolean {
        return running
    }

    fun authenticate(xboxObj: CryptoContext?=null){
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
