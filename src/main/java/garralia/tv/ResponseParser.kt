/*
 * Turns TV reply bodies in JSON into the values GarraliaClient hands to its callback. Parse errors
 * are caught and replaced with fallbacks: an empty or partial list, false, null, or default
 * fields. In parsePairingChallenge, however, the JSONObject is built outside the try blocks, so a
 * body that is not valid JSON throws.
 */
package garralia.tv

import app.dialog.PairingResponse
import app.dialog.PairingChallenge
import org.json.JSONObject

class ResponseParser {

    fun parseInputNames(response: String): ArrayList<String> =
        ArrayList<String>().apply {
            try {
                // A reply without an ITEMS array falls to the outer catch and returns an empty
                // list.
                val inputs = JSONObject(response).getJSONArray("ITEMS")
                for (i in 0..(inputs.length())) try {
                    add (inputs.getJSONObject(i).getString("NAME"))
                } catch (e: Exception) {}
            } catch (e: Exception) {}
        }


    fun parseSuccess(response: String?) =
        try {
            // The comparison is exact and case-sensitive, so a RESULT of "success" gives false.
            JSONObject(response).getJSONObject("STATUS").getString("RESULT") == "SUCCESS"
        } catch (e: Exception) {
            false
        }

    fun parseHashValue(response: String): Long? =
        try {
            // Only the first ITEMS entry is read; any further entries are ignored.
            JSONObject(response).getJSONArray("ITEMS").getJSONObject(0).getLong("HASHVAL")
        } catch (e: Exception) {
            null
        }

    fun parsePairingResult(response: String): PairingResponse? =
        try {
            PairingResponse().apply {
                // If STATUS is missing, the exception escapes apply and the whole result becomes
                // null, rather than an unpaired response.
                val success = JSONObject(response).getJSONObject("STATUS").getString("RESULT") == "SUCCESS"
                setPaired(success)
                // The token is read only on success. If that ITEM.AUTH_TOKEN read throws, the
                // method returns null even though STATUS reported SUCCESS.
                if (success) token = JSONObject(response).getJSONObject("ITEM").getString("AUTH_TOKEN")
            }
        } catch (e: Exception) {
            null
        }

    fun parsePairingChallenge(response: String): PairingChallenge =
        PairingChallenge().apply {
            // Unlike the blocks below, this parse is not guarded, so a body that is not valid JSON
            // throws out of the method.
            val file = JSONObject(response)
            // The ITEM and STATUS blocks fail on their own: a reply with only STATUS still sets
            // result and leaves pairingToken and challengeType at their defaults.
            try {
                val item = file.getJSONObject("ITEM")
                pairingToken = item.getInt("PAIRING_REQ_TOKEN")
                challengeType = item.getInt("CHALLENGE_TYPE")
            } catch (e: Exception) {
            }

            try {
                val status = file.getJSONObject("STATUS")
                result = status.getString("RESULT")
            } catch (e: Exception) {
            }
        }
}
