/*
 * Sends pairing and remote-control requests to a TV over a shared OkHttp client and reports each
 * outcome through GarraliaCallback. setAddress must run before any request, because addressRoot is
 * lateinit and reading it unset throws. Each public method first builds its request, either a JSON
 * PUT or a GET carrying an AUTH header. It then enqueues the call, and when the reply arrives it
 * parses the body on OkHttp's background thread through ResponseParser. Every result, success or
 * failure, is posted to the callback through a main-looper Handler. A URL that will not parse
 * never reaches the network: the matching private fail method logs the IOException and reports a
 * failure value.
 */
package garralia.tv

import android.os.Looper
import app.dialog.PairingResponse
import app.dialog.PairingChallenge
import app.prefs.AppPrefs
import http.HttpClientProvider
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/** Garralia Client **/
class GarraliaClient (private val callback: GarraliaCallback) {

    companion object {

    }

    /************************************************************************************************
     * Variables
     */
    private lateinit var addressRoot: String

    /**
     * Content type for every PUT body built by buildPutRequest.
     */
    private val mediaType = MediaType.parse("application/json; charset=utf-8")
    /**
     * Every request in this class goes through this one client from HttpClientProvider.
     */
    private val httpClient: OkHttpClient = HttpClientProvider.getClient()

    /**
     * OkHttp runs enqueue callbacks on its own worker threads. Each callback invocation is posted
     * here so that GarraliaCallback methods always run on the main thread.
     */
    private val handler = android.os.Handler(Looper.getMainLooper())
    /**
     * Stateless parser, shared by every request, that turns the reply body into the value handed
     * to the callback.
     */
    private val parser = ResponseParser()

    /************************************************************************************************
     * Public  API
     */

    // AUTHENTICATION
    fun startPairing(pairingStartJson: JSONObject) {
        // buildPutRequest throws IOException when the URL built from addressRoot does not parse.
        // That case is handled here, before any call is made.
        val request = try {
            buildPutRequest(pairingStartJson, "$addressRoot/pairing/start")
        }
        catch (e: IOException) {
            // The build failure is reported through handler.post, even though it happens
            // synchronously. This keeps delivery asynchronous and on the main thread, like the
            // network paths.
            handler.post { failStartPairing(e) }
            return
        }

        // enqueue returns at once; the result arrives later through onFailure or onResponse on an
        // OkHttp thread.
        httpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            // OkHttp calls onResponse for any HTTP status, so an error status still reaches the
            // parser. Success is judged from the body's content, not from the status code.
            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()?.string()
                // If the reply lacks ITEM or STATUS, the challenge is still delivered, with the
                // missing fields left at their defaults.
                val challenge = parser.parsePairingChallenge(body!!)
                handler.post { notifySuccess(challenge) }
            }

            private fun notifySuccess(challenge: PairingChallenge) {
                callback.onPairingChallenge(challenge)
            }

            private fun notifyFailure() {
                callback.onPairingChallenge(null)
            }
        })
    }

    /**
     * Posts the pairing code. The reply becomes a PairingResponse, or null when its STATUS block
     * cannot be read.
     */
    fun submitPairingCode(pairingPairJson: JSONObject) {
        val request = try {
            buildPutRequest(pairingPairJson, "$addressRoot/pairing/pair")
        }
        catch (e: IOException) {
            handler.post { failSubmitPairingCode(e) }
            return
        }

        httpClient.newCall(request).enqueue (object : Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()?.string()
                val pairingResult = parser.parsePairingResult(body!!)

                // The parsed result is captured before posting, so no parsing happens on the main
                // thread.
                handler.post { notifyResult(pairingResult) }
            }

            private fun notifyResult(pairingResult: PairingResponse?) {
                callback.onPairingResult(pairingResult)
            }

            private fun notifyFailure() {
                callback.onPairingResult(null)
            }
        })
    }

    /**
     * Unlike fetchCurrentInput, this reads its token from AppPrefs instead of taking it as a
     * parameter. It reports only whether the reply's STATUS.RESULT is SUCCESS.
     */
    fun checkCurrentInput() {
        val token = AppPrefs.getInstance().garraliaNewToken
        val request = try {
            buildGetRequest("$addressRoot/menu_native/dynamic/tv_settings/devices/current_input", token)
        }
        catch (e: IOException) {
            handler.post { failCheckCurrentInput(e) }
            return
        }

        httpClient.newCall(request).enqueue (object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            private fun notifyFailure() {
                callback.onCurrentInputChecked(false)
            }

            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()?.string()

                var isSuccess = false
                // A null body leaves isSuccess false, so the callback still fires with false.
                body?.run { isSuccess = parser.parseSuccess(body) }

                handler.post { notifyResult(isSuccess) }
            }

            private fun notifyResult(result: Boolean) {
                callback.onCurrentInputChecked(result)
            }

        })
    }

    /**
     * Asks the TV to abandon an in-progress pairing, without an AUTH header.
     */
    fun cancelPairing(cancelPairingJson: JSONObject) {
        val request = try {
            buildPutRequest(cancelPairingJson, "$addressRoot/pairing/cancel")
        }
        catch (e: IOException) {
            handler.post { failCancelPairing(e) }
            return
        }

        httpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException?) {
                handler.post { notifyFailure() }
            }

            private fun notifyFailure() {
                callback.onPairingCancelled(true)
            }

            override fun onResponse(call: Call?, response: Response) {
                // The body is read and discarded; nothing in the reply is inspected before the
                // callback fires.
                response.body()!!.string()

                handler.post { notifySuccess() }
            }

            private fun notifySuccess() {
                callback.onPairingCancelled(false)
            }

        })
    }

    //NEW COMMANDS
    fun setCurrentInput(commandKeyJson: JSONObject, garraliaToken: String) {
        // This uses the same current_input path that checkCurrentInput and fetchCurrentInput read
        // with GET, but here it is a PUT carrying the caller's token.
        val request = try {
            buildPutRequest(commandKeyJson, "$addressRoot/menu_native/dynamic/tv_settings/devices/current_input", garraliaToken)
        }
        catch (e: IOException) {
            handler.post { failSetCurrentInput(e) }
            return
        }

        httpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()!!.string()
                println(body)
                // True only when the reply's STATUS.RESULT is exactly SUCCESS; any other or
                // unreadable body gives false.
                val isSuccess = parser.parseSuccess(body)

                handler.post { notifyResult(isSuccess) }
            }

            private fun notifyResult(result: Boolean) {
                callback.onCommandSent(result)
            }

            private fun notifyFailure() {
                callback.onCommandSent(false)
            }
        })
    }

    /**
     * Requests the TV's named inputs. A failed call and a reply without names both deliver an
     * empty list, so callers cannot tell the two apart.
     */
    fun fetchInputList(garraliaToken: String) {
        val request = try {
            buildGetRequest("$addressRoot/menu_native/dynamic/tv_settings/devices/name_input", garraliaToken)
        }
        catch (e: IOException) {
            handler.post { failFetchInputList(e) }
            return
        }

        httpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()!!.string()
                // An item without a NAME string is left out, and the names found before it are
                // kept.
                val inputsList = parser.parseInputNames(body)
                println(body)

                handler.post { notifySuccess(inputsList) }
            }

            private fun notifySuccess(inputsList: ArrayList<String>) {
                callback.onInputsList(inputsList)
            }

            private fun notifyFailure() {
                callback.onInputsList(ArrayList())
            }

        })
    }

    /**
     * Reads the current input's HASHVAL. The result is null when the call fails or the first ITEMS
     * entry has no readable HASHVAL.
     */
    fun fetchCurrentInput(garraliaToken: String) {
        val request = try {
            buildGetRequest("$addressRoot/menu_native/dynamic/tv_settings/devices/current_input", garraliaToken)

        }
        catch (e: IOException) {
            handler.post { failFetchCurrentInput(e) }
            return
        }

        httpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()!!.string()
                val hashValue = parser.parseHashValue(body)
                println(body)

                handler.post { notifySuccess(hashValue) }
            }

            private fun notifySuccess(hashValue: Long?) {
                callback.onHashValue(hashValue)
            }

            private fun notifyFailure() {
                callback.onHashValue(null)
            }
        })
    }

    /**
     * Sends a key press to the key_command path with the caller's token. The result goes to
     * onCommandSent, which setCurrentInput also uses, so callers cannot tell which command a
     * result belongs to.
     */
    fun sendKeyCommand(commandKeyJson: JSONObject, garraliaToken: String) {
        val request = try {
            buildPutRequest(commandKeyJson, "$addressRoot/key_command/", garraliaToken)
        }
        catch (e: IOException) {
            handler.post { failSendKeyCommand(e) }
            return
        }

        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post { notifyFailure() }
            }

            private fun notifyFailure() {
                callback.onCommandSent(false)
            }

            override fun onResponse(call: Call?, response: Response) {
                val body = response.body()!!.string()
                println(body)
                val isSuccess = parser.parseSuccess(body)

                handler.post { notifyResult(isSuccess) }
            }

            private fun notifyResult(result: Boolean) {
                callback.onCommandSent(result)
            }
        })
    }

    /************************************************************************************************
     * Set Address
     */
    fun setAddress(ip: String, port: Int) {
        addressRoot = "https://$ip:$port"
    }

    /************************************************************************************************
     * Private Handling
     */
    private fun failSubmitPairingCode(e: IOException) {
        // The fail methods run on the main thread through handler.post, only when a request could
        // not be built. Each prints the stack trace and then reports the failure value for its
        // request.
        e.printStackTrace()
        callback.onPairingResult(null)
    }

    private fun failStartPairing(e: IOException) {
        e.printStackTrace()
        // A null challenge is the same signal the network-failure path sends for startPairing.
        callback.onPairingChallenge(null)
    }

    private fun failCheckCurrentInput(e: IOException) {
        e.printStackTrace()
        callback.onCurrentInputChecked(false)
    }

    private fun failSendKeyCommand(e: IOException) {
        e.printStackTrace()
        callback.onCommandSent(false)
    }

    private fun failFetchCurrentInput(e: IOException) {
        e.printStackTrace()
        callback.onHashValue(null)
    }

    private fun failFetchInputList(e: IOException) {
        e.printStackTrace()
        // An empty list matches what a network failure delivers for fetchInputList.
        callback.onInputsList(ArrayList())
    }

    private fun failSetCurrentInput(e: IOException) {
        e.printStackTrace()
        callback.onCommandSent(false)
    }

    private fun failCancelPairing(e: IOException) {
        e.printStackTrace()
        callback.onPairingCancelled(false)
    }

    /************************************************************************************************
     * Request Builders
     */
    private fun buildGetRequest(url: String, token: String): Request {
        // Unlike PUT requests, every GET sends the AUTH header, so a token is required.
        // A url the parser rejects (a malformed ip or host) fails as an IOException, which each
        // request's catch reports to the callback.
        return Request.Builder()
                .url(HttpUrl.parse(url) ?: throw IOException("Cannot build a request for $url"))
                .get()
                .header("AUTH", token)
                .build()
    }

    /**
     * The token is optional: the pairing requests omit it, while setCurrentInput and
     * sendKeyCommand pass one.
     */
    private fun buildPutRequest(json: JSONObject, url: String, token: String? = null): Request {
        // The body is the JSON object's string form, sent with the UTF-8 JSON media type.
        val requestBody = RequestBody.create(mediaType, json.toString())
        val request = Request.Builder()
                .url(HttpUrl.parse(url) ?: throw IOException("Cannot build a request for $url"))
                .put(requestBody)
        // The AUTH header is added only when a token was given. For example, startPairing passes
        // none, so its PUT carries no AUTH header.
        token?.run { request.header("AUTH", token) }

        return request.build()
    }

}
