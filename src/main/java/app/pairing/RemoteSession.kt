package app.pairing

import app.remote.ui.FloatingMenuController
import app.remote.ui.MenuToggleController
import app.remote.ui.SmartModeToggle
import app.remote5.RemoteHost
import media.MediaControl
import buttons.RemoteButton

/**
 * Ties the smart-mode toggle, menu toggle, floating menu and media control to one RemoteHost, so
 * every method drives all of them together.
 */
class RemoteSession(
    private val callback: Callback,
    actualRemoteInterface: RemoteHost,
) {
    interface Callback {
        fun isConnected(): Boolean
        fun onDisconnect()
        fun onTimeout()
    }

    private var smartModeToggle = SmartModeToggle(actualRemoteInterface)
    private var menuToggle = MenuToggleController(actualRemoteInterface)
    private var floatingMenu = FloatingMenuController(actualRemoteInterface, callback)
    private var mediaControl = MediaControl(actualRemoteInterface)


    /**
     * Unregisters the smart-mode toggle and resets media control.
     */
    fun stop() {
        smartModeToggle.unregister()
        mediaControl.reset()
    }

    /**
     * Registers the smart-mode toggle again and expands the menu toggle when connected.
     */
    fun resume() {
        smartModeToggle.register()
        // Expansion follows the connection state at the moment of resuming; a session resumed
        // while disconnected keeps the menu collapsed.
        menuToggle.setExpanded(callback.isConnected())
    }

    /**
     * Puts all controls back into their disabled state.
     */
    fun start() {
        smartModeToggle.setSmartModeEnabled(false)
        mediaControl.reset()
        menuToggle.setExpanded(false)             // collapse the menu toggle initially
        floatingMenu.hideMenu()
    }

    /**
     * Enable controls based on TV announced capabilities.
     */
    fun enableCapabilities(capabilities: Array<RemoteButton>) {
        // Each step reverses the matching step in start().
        smartModeToggle.setSmartModeEnabled(true)
        mediaControl.enable()
        menuToggle.setExpanded(true)
        floatingMenu.showMenu(capabilities)
    }

    companion object {
        /**
         * Shared by every session; applyBottomMargin reads it at call time, so set it first.
         */
        var bottomMargin = 0
    }

    /**
     * Applies the shared [bottomMargin] to the menu.
     */
    fun applyBottomMargin() {
        floatingMenu.setBottomMargin(bottomMargin)
    }

    /**
     * Shows the menu again.
     */
    fun cancel() {
        floatingMenu.show()
    }
}
