/*
 * Contract for a single device connection. It binds a SmartDevice, connects, cancels and reports
 * disconnection or failure. Name, error message, connect, message handling, search completion and
 * dialog actions have empty defaults.
 */
package app.remote5

import android.content.Context
import app.remote7.AppStrings
import devices.SmartDevice
import app.gid.DialogActions

interface RemoteDevice {

    val name: String
        get() = ""
    val errorMessage: String?
        get() = null
    val context: Context?
    val address: String?

    fun onMessage(msg: String) {}

    fun bind(device: SmartDevice)

    fun cancel()

    fun connect() {}

    fun onSearchFinished(){}
    fun onDisconnected()

    fun setDialogActions(dialogActions:DialogActions){}

    /**
     * With no arguments, it reports the AppStrings.connection_failed code and a null message.
     */
    fun onConnectionFailed(code: Int? = AppStrings.connection_failed, message: String? = null)

}
