/*
 * Adds a switch item to the host's navigation drawer and maps both its toggle and the drawer
 * action to the host's setBusy. register must run before setSmartModeEnabled or onAction, because
 * those dereference switchItem. The item is found again in the drawer by MODE_KEY.
 */
package app.remote.ui

import android.widget.CompoundButton
import app.drawer.DrawerController
import app.remote5.RemoteHost
import app.remote7.AppDrawables
import app.remote7.AppStrings
import ui.listener.ToggleListener
import com.mikepenz.materialdrawer.model.SwitchDrawerItem

class SmartModeToggle(private val actualRemoteInterface: RemoteHost) : DrawerController.DrawerAction {

    private var smartModeOn = false
    private var switchItem: SwitchDrawerItem? = null

    fun register() {
        switchItem = ((SwitchDrawerItem().withName(AppStrings.smart_mode_name)
            .withDescription("Switch to smart device modedefault") as SwitchDrawerItem)
            .withIdentifier(MODE_KEY) as SwitchDrawerItem)
            .withIcon(AppDrawables.ic_smart_mode)
            .withOnCheckedChangeListener(createListener())

        // The new switch is inserted at the position held by the item with this other fixed
        // identifier.
        val smartModePosition = actualRemoteInterface.controller.drawer.getPosition(74635552244)
        // -1 means no item with MODE_KEY is present, so calling register again does not add a
        // second switch.
        if (actualRemoteInterface.controller.drawer.getPosition(MODE_KEY) == -1) {
            actualRemoteInterface.controller.drawer.addItemAtPosition(switchItem!!, smartModePosition)
        }

        actualRemoteInterface.controller.setDrawerCallback(this)
    }

    private fun createListener() =
        ToggleListener { _, btn, state -> onToggleChanged(btn, state) }

    /**
     * Only the new checked state is used: checked sets the host busy.
     */
    private fun onToggleChanged(btn: CompoundButton, state: Boolean) {
        actualRemoteInterface.setBusy(state)
    }

    override fun onAction() {
        // Passes the opposite of the current state, e.g. if the switch is checked, setBusy(false)
        // is called.
        actualRemoteInterface.setBusy(!switchItem!!.isChecked)
    }

    fun setSmartModeEnabled(on: Boolean) {
        smartModeOn = on
        // switchItem is only built in register(), so calling this earlier throws on the !!
        // dereference.
        switchItem!!.withChecked(on)
        // Pushes the changed item back so the drawer redraws its check state.
        actualRemoteInterface.controller.drawer.updateItem(switchItem!!)
    }

    fun unregister() {
        actualRemoteInterface.controller.drawer.removeItem(MODE_KEY)
    }

    companion object {
        private const val MODE_KEY = 78654334534222L

        /**
         * Exposes the identifier so other code can find or remove this drawer item.
         */
        fun getModeKey(): Long = MODE_KEY
    }
}
