/*
 * Chooses the fields of a HotKeyRequestObj from a message code and an input mode, ready for
 * HotKeyJsonEncoder to serialize.
 */
package remote.hotkey

class HotKeyRequestFactory {

    private val keyboardNumMode = "KEYBOARD_NUM_MODE"
    private val searchMode = "SEARCH_MODE"
    private val normalMode = "NORMAL_MODE"

    fun createRequest(msgCode: String, mode: String?, sourceBox: String, targetBox: String): HotKeyRequestObj{
        var req: HotKeyRequestObj? = null

        // getDevices is checked before the mode, so it works with any mode, including null.
        if (msgCode == "getDevices"){//device list request
            req =  HotKeyRequestObj(msgCode, "", "GetMultiRoom", "", sourceBox, targetBox)
        }else if (mode == normalMode || mode == keyboardNumMode){ //button mode
            // In NORMAL_MODE or KEYBOARD_NUM_MODE, 63281 maps to a CustomEvent with params
            // "1,zapdigit", and any other code except search maps to a ButtonEvent. The encoder
            // then needs that code to be numeric.
            req = if (msgCode == "63281"){
                HotKeyRequestObj(msgCode, "GotoLive", "CustomEvent", "1,zapdigit", sourceBox, targetBox)
            } else if (msgCode == "search") { //special case: the "search" code is not sent, a BasicSearch custom event goes instead.
                HotKeyRequestObj("", "GotoLive", "CustomEvent", "BasicSearch", sourceBox, targetBox)
            }else {
                HotKeyRequestObj(msgCode, "", "ButtonEvent", "", sourceBox, targetBox)
            }
        }else if (mode == searchMode){
            req = HotKeyRequestObj(msgCode, "", "KeyboardEvent", "", sourceBox, targetBox)
        }

        // Any other mode, such as null or "OTHER", leaves req unset, so the call throws.
        if (req == null){
            throw Exception("req object isn't initialized!")
        }

        return req
    }

}
