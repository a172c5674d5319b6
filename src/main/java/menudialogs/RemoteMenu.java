/*
 * Routes drawer clicks to the controller by comparing each item's tag with four fixed strings; a
 * FAVS click asks for a name and then saves the current remote under it. Every long press goes to
 * the controller with the item and its position.
 */
package menudialogs;

import android.app.Activity;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import app.drawer.DrawerController;
import app.remote10.RemoteSaveCallback;
import remote.favorites.FavoritesDialog;

/**
 * Hands the drawer's menu item clicks to the controller; items are recognised by their tag.
 * A long press on an item asks to delete it.
 */
public class RemoteMenu {

    /**
     * An item must carry one of these tags to be recognised; any other tag, or none, does nothing
     * on click.
     */
    public static final String IR_MENU = "Ir menu default";
    public static final String SMART_MENU = "Smart menu default";
    public static final String NO_REMOTE_WORK = "No remote work default";
    public static final String FAVS = "Favs default";

    /**
     * Each call replaces the drawer's click and long-click listeners, so only the last controller
     * passed in gets events.
     */
    public void open(final DrawerController controller) {
        controller.getDrawer().setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem item) {
                Object tag = item.getTag();
                if (IR_MENU.equals(tag)) {
                    controller.onIrMenuClicked();
                } else if (SMART_MENU.equals(tag)) {
                    controller.onSmartMenuClicked();
                } else if (NO_REMOTE_WORK.equals(tag)) {
                    controller.onNoRemoteWork();
                } else if (FAVS.equals(tag)) {
                    // Asks for the TV's name and saves the remote on screen under it.
                    final Activity activity = controller.getActivity();
                    new FavoritesDialog().showAddToFavorites(activity, new FavoritesDialog.FavoriteNameListener() {
                        @Override
                        public void onFavoriteNamed(String name) {
                            // The remote is read when the name arrives, so it is the one on screen
                            // then, not at the click.
                            new RemoteSaveCallback().saveRemote(activity, controller, name, controller.getRemoteHandler().getRemote());
                        }
                    });
                }
                // False leaves the click unconsumed, so the drawer still does its own handling for
                // every item, matched or not.
                return false;
            }
        });
        controller.getDrawer().setOnDrawerItemLongClickListener(new Drawer.OnDrawerItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position, IDrawerItem item) {
                controller.onItemLongClicked(item, position);
                return true;
            }
        });
    }
}
