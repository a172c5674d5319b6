/*
 * Sends a message received over UDP to a discovery URL taken from remote config, using a Volley
 * form POST. It then parses the JSON reply into a DiscoveryResult. The companion helpers turn both
 * the reply and any failure into one completion call, which is posted to the main thread. On
 * success completion gets (result, null). On failure it gets (null, error).
 */
package app.discovery

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.functions.ResultCallback
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import remoteconfig.RemoteConfigProvider

class DiscoveryClient {

    fun discover(
            context: Context,
            msgFromUdp: String,
            completion: ResultCallback<DiscoveryResult?, Exception?, Unit>
    ) {
        // Every completion call goes through this main-looper handler, so callers can touch UI
        // from the callback whatever thread Volley used.
        val handler = Handler(Looper.getMainLooper())
        val request =
                DiscoveryRequest(
                        message = msgFromUdp,
                        listener =
                                Response.Listener<String> { response ->
                                    try {
                                        handleDiscoveryResponse(handler, completion, response)
                                    } catch (e: JSONException) {
                                        // Wrapping the JSONException as a ParseError means both
                                        // failure paths hand completion a VolleyError.
                                        handleDiscoveryError(handler, completion, ParseError(e))
                                    }
                                },
                        errorListener =
                                Response.ErrorListener { error ->
                                    handleDiscoveryError(handler, completion, error)
                                }
                )
        // Each call builds a fresh request queue, so concurrent discover calls do not share one.
        Volley.newRequestQueue(context).add(request)
    }

    /**
     * The URL is read from RemoteConfigProvider when the request object is built, so a config
     * change takes effect on the next discover call.
     */
    private class DiscoveryRequest(
            private val message: String,
            listener: Response.Listener<String>,
            errorListener: Response.ErrorListener
    ) :
            StringRequest(
                    Request.Method.POST,
                    RemoteConfigProvider.getInstance().getXboxDiscoveryUrl(),
                    listener,
                    errorListener
            ) {
        /**
         * Volley form-encodes this map as the POST body, giving a single field: message=<text>.
         */
        override fun getParams(): MutableMap<String, String> = hashMapOf("message" to message)

        /**
         * This content type has to match the urlencoded body produced by getParams.
         */
        override fun getBodyContentType(): String = "application/x-www-form-urlencoded; charset=UTF-8"
    }

    companion object {
        private fun handleDiscoveryResponse(
                handler: Handler,
                completion: ResultCallback<DiscoveryResult?, Exception?, Unit>,
                response: String
        ) {
            // Any missing key or wrong type throws JSONException here, on the response thread, and
            // discover then hands it to completion as a ParseError.
            val responseJson = JSONObject(response).getJSONObject("res")
            // Expected shape: res holds liveid as a string and request_num as an int. The message,
            // secret and pubkey fields are each objects with a "data" array of numbers.
            val liveId = responseJson.getString("liveid")
            val requestNum = responseJson.getInt("request_num")
            val message = responseJson.getJSONObject("message").getJSONArray("data")
            val secret = responseJson.getJSONObject("secret").getJSONArray("data")
            val pubKey = responseJson.getJSONObject("pubkey").getJSONArray("data")
            // All lookups finish before posting, so a malformed reply takes the error path.
            // Converting the arrays to bytes happens later, inside deliverResult on the main
            // thread.
            handler.post {
                deliverResult(completion, message, liveId, requestNum, secret, pubKey)
            }
        }

        private fun handleDiscoveryError(
                handler: Handler,
                completion: ResultCallback<DiscoveryResult?, Exception?, Unit>,
                error: VolleyError
        ) {
            // Logs the error to standard output before passing it on.
            println(error)
            handler.post { deliverError(completion, error) }
        }

        private fun deliverResult(
                completion: ResultCallback<DiscoveryResult?, Exception?, Unit>,
                message: JSONArray,
                liveId: String,
                requestNum: Int,
                secret: JSONArray,
                pubKey: JSONArray
        ) {
            completion.invoke(
                    DiscoveryResult(
                            data = toByteArray(message),
                            liveid = liveId,
                            requestNum = requestNum,
                            secret = toByteArray(secret),
                            pubkey = toByteArray(pubKey)
                    ),
                    null
            )
        }

        private fun deliverError(
                completion: ResultCallback<DiscoveryResult?, Exception?, Unit>,
                error: VolleyError
        ) {
            completion.invoke(null, error)
        }

        private fun toByteArray(array: JSONArray): ByteArray {
            // Each element goes through its string form to Int, then keeps only the low 8 bits.
            // For example, 200 becomes -56 and 255 becomes -1.
            return ByteArray(array.length()) { index ->
                array.get(index).toString().toInt().toByte()
            }
        }
    }
}
