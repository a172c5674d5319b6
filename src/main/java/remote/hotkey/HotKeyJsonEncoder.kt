/*
 * Serializes a HotKeyRequestObj into a JSON string. An inner object carries the action, key,
 * target box, source box, event, params and a fixed LAN token. The outer object holds that inner
 * object under the Params key.
 */
package remote.hotkey

import org.json.JSONException
import org.json.JSONObject

class HotKeyJsonEncoder {

    private  val buttonEventType = "ButtonEvent"
    private val pressKey = "Press"
    private val targetBoxKey = "TargetBox"
    private val eventKey = "Event"
    private val tokenKey = "Token"

    private val lanValue = "LAN"

    fun toJson(reqObj: HotKeyRequestObj): String{

        var msg = JSONObject()


        try {
            val actionObj = JSONObject()
                .put(getActionKey(), reqObj.actionToSend)

            // ButtonEvent keys are sent as numbers, so "63281" becomes 63281. A non-numeric key
            // makes toInt throw NumberFormatException, which the JSONException catch does not
            // handle.
            if (reqObj.actionToSend == buttonEventType)
                actionObj.put(pressKey, reqObj.keyToSend.toInt())
            else
                actionObj.put(pressKey, reqObj.keyToSend)

            actionObj.put(targetBoxKey, reqObj.targetBox)
                .put(getSourceBoxKey(), reqObj.sourceBox)
                .put(eventKey, reqObj.eventToSend)
                .put(getParamsKey(), reqObj.paramsToSend)
                .put(tokenKey, lanValue)

            // The inner object is attached only here, so if an earlier put fails the method
            // returns "{}".
            msg.put(getParamsKey(), actionObj)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return msg.toString()
    }


}
