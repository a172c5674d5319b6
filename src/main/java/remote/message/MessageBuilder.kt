/*
 * Builds the JSON request bodies for modify, key list, device registration and pairing challenge
 * messages. Each one is a new JSONObject with fixed upper-case keys, and nothing here sends them.
 */
package remote.message

import org.json.JSONArray
import org.json.JSONObject

class MessageBuilder {
    fun buildModifyRequest(inputName: String, hashval: Long): JSONObject {
        return JSONObject()
            .put("REQUEST", "MODIFY")
            .put("VALUE", inputName)
            .put("HASHVAL", hashval)
    }

    /**
     * Wraps exactly one key at index 0, so Pair(3, 12) with the default action gives
     * {"KEYLIST":[{"CODESET":3,"CODE":12,"ACTION":"KEYPRESS"}]}.
     */
    fun buildKeyListRequest(codeSetAndCode: Pair<Int, Int>, keyAction: String = KeyPressAction.getKeyPressAction()): JSONObject {
        val keyList = JSONObject().put("CODESET", codeSetAndCode.first).put("CODE", codeSetAndCode.second).put("ACTION", keyAction)
        val keyListArray = JSONArray()
        keyListArray.put(0, keyList)
        return JSONObject().put("KEYLIST", keyListArray)
    }

    fun buildDeviceRequest(deviceName: String, deviceId: String): JSONObject {
        return JSONObject()
            .put("DEVICE_NAME", deviceName)
            .put("DEVICE_ID", deviceId)
    }

    /**
     * challengeType and pairingReqToken go in as numbers, and deviceId and responseValue as
     * strings.
     */
    fun buildChallengeResponse(deviceId: String, challengeType: Int, responseValue: String, pairingReqToken: Int): JSONObject {
        return JSONObject()
            .put("DEVICE_ID", deviceId)
            .put("CHALLENGE_TYPE", challengeType)
            .put("RESPONSE_VALUE", responseValue)
            .put("PAIRING_REQ_TOKEN", pairingReqToken)
    }
}
