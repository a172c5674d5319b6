/*
 * UI-facing contract for a remote screen built on RemoteBase. It exposes the container, drawer
 * controller, view holder and texts, plus show, hide, loading, busy and refresh controls, and
 * returns its snackbar state from getState.
 */
package app.remote5

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.drawer.DrawerController
import app.remote.control.IrSnackBar
import app.remote.ui2.RemoteViewHolder
import app.remotebase.RemoteBase

interface RemoteHost  : RemoteBase   {
    val container: ViewGroup?
    val controller: DrawerController
    val adapter: RemoteViewHolder
    val hostContext: Context?
    override val hostActivity: Activity
    fun show()
    fun hide()
    fun setLoading(loading: Boolean)
    fun refresh()
    fun setBusy(busy: Boolean)
    val subtitle: String
    val statusText: String
    val label: String
    fun getState(): IrSnackBar
}
