/*
 * Callbacks a socket runner uses to get context and IP, show dialogs, register itself, and report
 * disconnects or failures.
 */
package app.connection

import android.content.Context
import app.gid.DialogActions

interface ConnectionCoordinator {
    fun showDialog(dialogActions: DialogActions)
    fun getIp(): String?
    fun reset()
    fun getContext(): Context?
    fun setSocketRunner(runner: SocketRunner)
    fun onDisconnected()
    fun onConnectionFailed(runner: SocketRunner?)
}
