/*
 * Turns a command string into a SOAP-over-HTTP POST to the selected TV and reports the outcome to
 * the RemoteDevice it was built with. send reads the device address, picks a key-event or
 * app-launch body, and enqueues the request on OkHttp. Results are posted to the main looper, so
 * the device's callbacks run on the main thread. In probe mode, used by sendCancel when
 * connecting, a 200 means connected and any other code means a failed attempt; in normal mode only
 * non-200 codes are reported, as a disconnect.
 */
package remote.connect

import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import app.remote5.RemoteDevice

internal class SmartSender(private val callback: RemoteDevice) {
    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The URL path and headers are the same for every payload; only the body differs.
     */
    private fun buildRequest(payload: String, ip: String, port: Int): Request {
        return Request.Builder()
            .url("http://$ip:$port/nrc/control_0")
            .post(RequestBody.create(MediaType.parse("application/xml"), payload))
            .addHeader("Content-Length", payload.length.toString())
            .addHeader("Content-Type", "application/xml")
            .addHeader("soapaction", "\"urn:panasonic-com:service:p00NetworkControl:1#X_SendKey\"")
            .build()
    }

    /**
     * Example: "NRC_UP-ONOFF" becomes an X_SendKey body with X_KeyEvent NRC_UP-ONOFF.
     * "product_id=..." becomes an X_LaunchApp body whose keyword is the whole string, prefix
     * included.
     */
    private fun buildPayload(key: String): String {
        return if (key.contains("product_id")) {
            wrapSoapBody(buildLaunchAppXml(key))
        } else {
            wrapSoapBody(buildSendKeyXml(key))
        }
    }

    // With probe set, the response code reports whether the connection succeeded.
    fun send(key: String, probe: Boolean = false) {
        if (callback.address != null) {
            val payload = buildPayload(key)
            val request: Request = buildRequest(payload, callback.address!!, 55000)
            client.newCall(request).enqueue(object : Callback {
                // A network error reports onConnectionFailed in both modes, even for an ordinary
                // key press.
                override fun onFailure(call: Call, e: IOException) {
                    handler.post { callback.onConnectionFailed() }
                }

                override fun onResponse(call: Call, response: Response) {
                    handler.post {
                        if (probe) {
                            if (response.code() == 200) {
                                callback.cancel()
                            } else {
                                callback.onConnectionFailed()
                            }
                        } else {
                            if (response.code() != 200) {
                                callback.onDisconnected()
                            }
                        }
                    }
                }
            })
        } else {
            // With no address, this is reported at once on the calling thread rather than through
            // the handler.
            callback.onDisconnected()
        }
    }

    private fun wrapSoapBody(command: String): String {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<soapenv:Envelope " +
                "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                +
                "<soapenv:Body>"
                + command +
                "</soapenv:Body>" +
                "</soapenv:Envelope>")
    }

    private fun buildLaunchAppXml(productId: String): String {
        val type = "vc_app"
        return ("<u:X_LaunchApp xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\">"
                + "<X_AppType>" + type + "</X_AppType>"
                + "<X_LaunchKeyword>" + productId + "</X_LaunchKeyword>" +
                "</u:X_LaunchApp>")
    }

    private fun buildSendKeyXml(key: String): String {
        return ("<u:X_SendKey xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\">"
                + "<X_KeyEvent>" + key + "</X_KeyEvent>" +
                "</u:X_SendKey>")
    }

    /**
     * Used as the connection probe: its HTTP status decides whether the device gets cancel or
     * onConnectionFailed.
     */
    fun sendCancel() {
        send("NRC_CANCEL-ONOFF", true)
    }

    companion object
}
