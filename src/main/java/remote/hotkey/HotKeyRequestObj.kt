/*
 * Immutable request fields that HotKeyRequestFactory fills in and HotKeyJsonEncoder writes out as
 * JSON.
 */
package remote.hotkey

data class HotKeyRequestObj(
    val keyToSend: String,
    val eventToSend: String,
    val actionToSend: String,
    val paramsToSend: String,
    val sourceBox: String,
    val targetBox: String)
