package app.pairing

import app.remote.ui.FloatingMenuController
import app.remote.ui.MenuToggleController
import app.remote.ui.SmartModeToggle
import app.remote5.RemoteHost
import media.MediaControl
import buttons.RemoteButton

class RemoteSession(
    private val callback: Callback,
    actualRemoteInterface: RemoteHost,
) {
    interface Callback {
        fun isConnected(): Boolean
        fun onDisconnect()
        fun onTimeout()
    }

    private var navigator = SmartModeToggle(actualRemoteInterface)
    private var powerControl = MenuToggleController(actualRemoteInterface)
    private var volumeControl = FloatingMenuController(actualRemoteInterface, callback)
    private var mediaControl = MediaControl(actualRemoteInterface)


    /**
     * Unregisters the navigator and resets media control.
     */
    fun stop() {
        navigator.unregister()
        mediaControl.reset()
    }

    /**
     * Registers the navigator again and expands power controls when connected.
     */
    fun resume() {
        navigator.register()
        powerControl.setExpanded(callback.isConnected())
    }

    /**
     * Puts all controls back into their disabled state.
     */
    fun start() {
        navigator.setSmartModeEnabled(false)
        mediaControl.reset()
        powerControl.setExpanded(false)             // collapse power controls initially
        volumeControl.hideMenu()
    }

    /**
     * Enable controls based on TV announced capabilities.
     */
    fun enableCapabilities(capabilities: Array<RemoteButton>) {
        navigator.setSmartModeEnabled(true)
        mediaControl.enable()
        powerControl.setExpanded(true)
        volumeControl.showMenu(capabilities)
    }

    companion object {
        var sequence = 0
    }

    /**
     * Applies the shared [sequence] value as the menu's bottom margin.
     */
    fun sendSequence() {
        volumeControl.setBottomMargin(sequence)
    }

    /**
     * Shows the menu again.
     */
    fun cancel() {
        volumeControl.show()
    }
}
