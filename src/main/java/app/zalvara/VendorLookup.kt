package app.zalvara

import android.content.Context
import app.device.LanDevice
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject
import remoteconfig.RemoteConfigProvider
import java.util.Random

/**
 * Resolves a device's vendor name from its MAC and always calls back, whether the request succeeds
 * or fails.
 */
class VendorLookup(private val callback: VendorCallback)  {

    interface VendorCallback {
        fun onVendorResolved(device: LanDevice)
    }

    private var queue: RequestQueue? = null

     fun lookupVendor(context: Context, lanDevice: LanDevice) {
        // One Volley queue, made on the first lookup, serves every later one (each queue starts
        // its own dispatcher threads).
        val queue = this.queue ?: Volley.newRequestQueue(context).also { this.queue = it }
        val url = RemoteConfigProvider.getInstance().vendorLookupUrl + lanDevice.getMac()
        val stringRequest = StringRequest(Request.Method.GET, url,
                { response ->
                    handleResponse(lanDevice, this@VendorLookup, response)
                },
                { error ->
                    handleError(this@VendorLookup, lanDevice, error)
                })

        queue.add(stringRequest)
    }

    private fun handleResponse(device: LanDevice, lookup: VendorLookup, response: String) {
        // This placeholder is kept when the body is not JSON or has no "result" object or no
        // "company", so unresolved devices get distinct-looking names such as "unknown 42".
        var manufacturerName = "unknown " + Random().nextInt(100)
        try {
            val jsonObject = JSONObject(response)
            val resultJsonObject = jsonObject.getJSONObject("result")
            manufacturerName = resultJsonObject.getString("company")
        } catch (e: Exception) {
        }
        device.setName(manufacturerName)
        lookup.callback.onVendorResolved(device)
    }

    /**
     * On a network error the device goes back to the caller with its name unchanged.
     */
    private fun handleError(lookup: VendorLookup, device: LanDevice, volleyError: VolleyError) {
        lookup.callback.onVendorResolved(device)
    }
}
