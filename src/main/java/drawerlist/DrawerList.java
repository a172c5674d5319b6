package drawerlist;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * The drawer's item list.
 */
public interface DrawerList {

    /**
     * Events of the drawer list: a long-pressed item, the drawer going away, the "remote does not
     * work" item.
     */
    interface Listener {
        /**
         * The item comes with its position in the drawer's list at the time of the long press.
         */
        void onItemLongClicked(IDrawerItem item, int position);

        void onDrawerDestroyed();

        void onNoRemoteWork();
    }
}
