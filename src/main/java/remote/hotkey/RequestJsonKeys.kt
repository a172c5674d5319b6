/*
 * Top-level getters expose the Action, SourceBox and Params key names that HotKeyJsonEncoder uses
 * to build request JSON.
 */
package remote.hotkey

private val actionKey = "Action"
private val sourceBoxKey = "SourceBox"

private val paramsKey = "Params"

fun getParamsKey(): String{
    return paramsKey
}
fun getActionKey(): String{
    return actionKey
}

fun getSourceBoxKey(): String{
    return sourceBoxKey
}
