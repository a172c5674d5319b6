/*
 * Builds a floating action menu inside the host's container and tears it down again, adding one
 * button for each capability passed in. A ButtonCapability adds a disconnect button and a
 * ButtonList adds a timeout button. The menu is looked up again by its generated view id, and only
 * while the host has both a context and a container; otherwise the menu accessors do nothing. A
 * bottom margin can be stored at any time and is applied whenever a menu can be found.
 */
package app.remote.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.pairing.RemoteSession
import app.remote5.RemoteHost
import app.remote7.LayoutRes
import app.touchpad.ButtonList
import app.ui.FabFactory
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import buttons.RemoteButton
import input.ButtonCapability

class FloatingMenuController(
    private val actualRemoteInterface: RemoteHost,
    private val callback: RemoteSession.Callback
) {

    /**
     * Null when no menu exists; the menu getter then returns null.
     */
    private var menuViewId: Int? = null
    private var bottomMargin: Int = 0
    private val menuFactory = FabFactory(actualRemoteInterface)

    /**
     * The view is looked up on each access instead of being held, so a removed menu is never
     * touched.
     */
    private val menu: FloatingActionMenu?
        get() = if (canShow() && menuViewId != null)
            actualRemoteInterface.container!!.findViewById(menuViewId!!)
        else null


    private fun addFirstButton(context: Context, menu: FloatingActionMenu) {
        val btn: FloatingActionButton = menuFactory.inflateFabButton(context, menu, LayoutRes.item_fab_disconnect)
        menu.addMenuButton(btn)

        // Disconnect hides the whole menu but leaves it in the container, so show() can bring it
        // back.
        btn.setOnClickListener {
            callback.onDisconnect()
            closeMenu()
            setMenuVisibility(View.GONE)
        }
    }

    private fun addSecondButton(context: Context, menu: FloatingActionMenu) {
        val btn: FloatingActionButton = menuFactory.inflateFabButton(context, menu, LayoutRes.item_fab_timeout)
        menu.addMenuButton(btn)

        btn.setOnClickListener {
            callback.onTimeout()
            closeMenu()
        }
    }

    fun hideMenu() {
        if (canShow()) {
            // Clears the id, so later getter calls return null until showMenu builds a new menu.
            menuFactory.removeFabView(actualRemoteInterface.container!!, menuViewId)
            menuViewId = null
        }
    }

    fun show() {
        setMenuVisibility(View.VISIBLE)
    }

    /**
     * An empty array creates nothing, repeated entries add repeated buttons, and any other element
     * type throws.
     */
    fun showMenu(remoteElvoViaCapabilities: Array<RemoteButton>) {
        if (remoteElvoViaCapabilities.isNotEmpty() && canShow()) {
            val viewId = ViewCompat.generateViewId()
            menuViewId = viewId

            val menu = menuFactory.createFabMenu(actualRemoteInterface.hostContext!!, viewId)

            // Applied through the menu getter, so it only takes effect if the new menu can already
            // be found by viewId.
            setBottomMargin()

            remoteElvoViaCapabilities.forEach {
                when (it) {
                    is ButtonCapability -> {
                        addFirstButton(actualRemoteInterface.hostContext!!, menu)
                    }
                    is ButtonList -> {
                        addSecondButton(actualRemoteInterface.hostContext!!, menu)
                    }
                    else -> {
                        throw RuntimeException("Weird! no have: $it capability!")
                    }
                }
            }
        }
    }

    /**
     * With null, only the stored margin is applied again.
     */
    fun setBottomMargin(arg: Int? = null) {
        if (arg != null) {
            bottomMargin = arg
        }

        val params = menu?.let { it.layoutParams!! as FrameLayout.LayoutParams }
        params?.bottomMargin = bottomMargin
    }

    private fun closeMenu() {
        menu?.close(true)
    }

    private fun canShow(): Boolean {
        return actualRemoteInterface.hostContext != null && actualRemoteInterface.container != null
    }

    private fun setMenuVisibility(visibility: Int) {
        menu?.visibility = visibility
    }
}
