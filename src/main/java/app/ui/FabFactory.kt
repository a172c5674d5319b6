package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.remote5.RemoteHost
import app.remote7.AppIds
import app.remote7.LayoutRes
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

/**
 * Builds floating action menus and buttons inside the host's container view.
 */
class FabFactory
(private val actualRemoteInterface: RemoteHost) {
    /**
     * Removes a FAB view from the UI hierarchy.
     *
     * @param viewParent The parent view group.
     * @param id         The ID of the FAB view to be removed.
     */
    fun removeFabView(viewParent: ViewGroup, id: Int?) {
        // A null id or an id with no matching child leaves the hierarchy unchanged.
        id?.let {
            val view = viewParent.findViewById<View>(it)
            view?.let {
                viewParent.removeView(view)
            }
        }
    }

    /**
     * Creates and configures a FloatingActionMenu.
     *
     * @param context The application context.
     * @param id      The ID to assign to the FloatingActionMenu.
     * @return The configured FloatingActionMenu instance.
     */
    fun createFabMenu(context: Context, id: Int?): FloatingActionMenu {
        val group = actualRemoteInterface.container
        // Attaches the inflated menu layout to the container immediately, then looks up the menu
        // inside it by fab_add.
        val fabMenu = LayoutInflater.from(context).inflate(LayoutRes.fab_menu, group, true)
            .findViewById<FloatingActionMenu>(AppIds.fab_add)
        // id must not be null here; the menu takes over this id, so removeFabView can later find
        // it by the same value.
        fabMenu.id = id!!
        return fabMenu
    }

    /**
     * Inflates a FAB (Floating Action Button) and returns it.
     *
     * @param context        The application context.
     * @param fabMenu        The FloatingActionMenu in which the FAB will be inflated.
     * @param res            The resource ID of the FAB layout to be inflated.
     * @return The inflated FloatingActionButton instance.
     */
    fun inflateFabButton(
        context: Context,
        fabMenu: FloatingActionMenu,
        res: Int
    ): FloatingActionButton {
        // Inflated with the menu as parent only for layout params, not attached; the caller adds
        // it. The layout root must be a FloatingActionButton or the cast throws.
        val fab = LayoutInflater.from(context).inflate(res, fabMenu, false)
        return fab as FloatingActionButton
    }
}
