/*
 * Callback contract through which a remote connection reports adapter search, remote selection,
 * successful connection, failure, loss and completion back to its host, along with the Context it
 * runs in.
 */
package app.remote5

import android.content.Context
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import app.remote7.AppStrings
import app.gid.DialogActions

interface ConnectionListener {
    val context: Context?
    fun setDialogActions(dialogActions: DialogActions)
    fun onConnectionLost()
    fun onRemoteSelected(item: ElvoViaItem)


    fun onAdapterSearchDone()
    fun onSearchStop()

    fun onDeviceConnected(deviceName: String)

    /**
     * Called with no arguments, it reports the AppStrings.connection_failed code and a null
     * message.
     */
    fun onConnectionAttemptFailed(code: Int? = AppStrings.connection_failed, message: String? = null)

    fun onFinished()
}
