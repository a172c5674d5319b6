package app.xbox

import app.discovery.DiscoveryClient
import app.discovery.DiscoveryResult
import app.network.PacketHandler
import net.altevel.UdpClient
import app.xbox.protocol.CryptoContext
import java.util.Arrays

/**
 * This class is responsible for starting a session on the xbox side
 */

class XboxConnector( private var callback: XboxCallback): PacketHandler{

    /**
     * The discoveryRequest byte array is used to confirm the connection with the xbox.
     */

    private val discoveryRequest: ByteArray = byteArrayOf(
        0xdd.toByte(),  0x00,  0x00,  0x0a,  0x00,  0x00,  0x00,  0x00,
        0x00,           0x00,  0x00,  0x03,  0x00,  0x00,  0x00,  0x02
    )

   /**
    * This function sends the discovery request to the xbox.
    */

    fun requestDiscovery(timeout: Int,  completion: (CryptoContext?, ByteArray?, Exception?) -> Unit) {
        System.out.println("xbox sending disc req to the udp")
        // If there is no connection, the completion is never called.
        getConnection()?.sendAndReceive(discoveryRequest, timeout) {
            disRes: ByteArray? ->
                if (disRes == null) completion(null, null, null)
                else handleInitialParams(disRes) {
                    xboxObj: CryptoContext? ->
                        completion(xboxObj, null, null)
                    }
        }
    }


    /**
     * This function acts as the entry point for the discovery process for the xbox.
     * It gets a discovery response from the xbox when no xbox object is given,
     * and interprets the discovery response.
     */
    fun connect(xboxObj: CryptoContext?, ip: String, timeout: Int,  completion: (CryptoContext?,ByteArray?, Exception?) -> Unit) {
        // A given context skips the discovery round trip; only a freshly discovered context is
        // passed to saveParams.
        if (xboxObj != null) interpretDiscovery(timeout, xboxObj, completion)
        else requestDiscovery(timeout) { xboxObj2, bytes, error ->
            if (xboxObj2 == null) completion(null, null, null)
            else {
                System.out.println("xbox saving new params")
                // The context is saved before the connect request, so it is kept even if the
                // connect step fails.
                callback.saveParams(xboxObj2)
                interpretDiscovery(timeout, xboxObj2, completion)
            }
        }
    }


    /**
     * This function builds the connection request and sends it to the xbox to be interpreted.
     * If the xbox interprets and accepts the connection request, then it will send back a connection response.
     */

    fun interpretDiscovery(
        timeout: Int,
        xboxObj: CryptoContext,
        completion: (CryptoContext?,ByteArray?, Exception?) -> Unit) {

        System.out.println("xbox: interpreting disc response")

        //build connection request
        val connectRequest = getCodec()?.buildConnectRequest(xboxObj)

        // A missing codec and a failed build both end here with no error object.
        if ( connectRequest == null){
            completion(null,null,null)
            return
        }
        System.out.println("xbox: sending connect request")
        // This step uses a fixed timeout of 10000, not the timeout passed in by the caller.
        getConnection()?.sendAndReceive(connectRequest, 10000) {
            result: ByteArray? ->
            if (result == null) completion(null, null, Exception("params deleted"))
            else {
                System.out.println("xbox: interparting the connect result from the device")
                // A null result covers both a missing codec and a rejected or unreadable connect
                // result.
                val finalResponse = getCodec()?.handleConnectResult(result, xboxObj)
                if (finalResponse == null) {
                    completion(
                        null,
                        null,
                        Exception("Connection failed. Try again in a few seconds")
                    )
                }else {
                    completion(xboxObj, finalResponse, null)
                }
            }
        }
    }

    /**
     * This function initializes the needed initial parameters.
     * It calls on the discovery client to call the server API endpoint for discovery.
     */

    fun handleInitialParams(disRes: ByteArray, completion: (CryptoContext?) -> Unit) {

        // The server receives the bytes as their decimal text form, e.g. [-35, 0, 0, 10, ...], not
        // the raw bytes.
        val discoveryResponse = Arrays.toString(disRes)

        val dc = DiscoveryClient()

        callback.getContext()?.let { applicationContext ->
            System.out.println("xbox got result. Asking for initial params from the server")

            // keep going with the discovery
            dc.discover(applicationContext, discoveryResponse) {
                // The server's error is ignored; only a null result counts as failure.
                discoveryResult: DiscoveryResult?, e: Exception? ->

                if (discoveryResult == null) completion(null)
                else {
                    val xboxObj = CryptoContext()
                    xboxObj.applyDiscoveryResult(discoveryResult)
                    completion(xboxObj)
                }
            }
        } ?: run {
            // Without a context, discovery fails at once with a null result.
            completion(null)
        }
    }

    /**
     * This function sends the discovery request, and receives a discovery response.
     */
    public fun checkDiscovery(timeout: Int, completion: (Boolean) -> Unit) {
        System.out.println("xbox trying to get response from the xbox using the discovery request")
        // Only whether a reply arrived is reported; its content is not checked.
        getConnection()?.sendAndReceive(discoveryRequest, timeout) { disRes ->
            System.out.println("xbox the discvoery request came back null? " + (disRes==null))
            // Completion for discovering success
            completion(disRes != null)
        }
    }

    /**
     * Accessors for the objects provided by the callback.
     */

    fun getCodec(): XboxMessageCodec? = callback.getCodec()
    fun getConnection(): UdpClient? = callback.getConnection()
}
