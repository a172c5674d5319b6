/*
 * Switches the host's animated icon between a show icon and a hide icon and rebinds its click
 * action. In the expanded state, a click opens a confirm dialog and hides the host only on
 * confirm; in the collapsed state, a click hides the host at once.
 */
package app.remote.ui

import app.dialog2.ConfirmDialog
import app.remote5.RemoteHost
import app.remote7.AppDrawables

class MenuToggleController(private val callback: RemoteHost) : ConfirmDialog.ConfirmListener {

    private val showIcon = AppDrawables.ic_menu_show
    private val hideIcon  = AppDrawables.ic_menu_hide

    private var dialog: ConfirmDialog? = null

    /**
     * The dialog is created once and then reused; on the first call hostContext must be non-null,
     * or dialog!! throws.
     */
    private fun showDialog() {
        if (dialog == null && callback.hostContext != null) {
            dialog = ConfirmDialog(callback.hostContext!!, this)
        }

        dialog!!.show()
    }

    private fun setIcon(icon: Int) {
        if (callback.adapter.animatedIcon != null) {
            callback.adapter.animatedIcon!!.setImageResource(icon)
        }
    }

    /**
     * Each call replaces the click listener, and animatedIcon must be non-null here even though
     * setIcon checks for null.
     */
    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            setIcon(showIcon)
            callback.adapter.animatedIcon!!.setOnClickListener {
                showDialog()
            }
        } else {
            setIcon(hideIcon)
            callback.adapter.animatedIcon!!.setOnClickListener {
                notifyCallback()
            }
        }
    }

    private fun notifyCallback() {
        callback.hide()
    }

    override fun onConfirm() {
        notifyCallback()
    }

}
