/*
 * Builds the sub-entries under a saved remote's drawer entry, which is one rename item; clicking
 * it hands the group back to the controller given at construction.
 */
package mapping;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

import app.drawer.DrawerController;
import app.remote7.AppStrings;

/**
 * Sub-items of a saved remote's drawer entry: renaming it.
 */
public class ItemMapper {

    private final DrawerController host;

    public ItemMapper(DrawerController host) {
        this.host = host;
    }

    public List<IDrawerItem> getSubItems(final String group) {
        List<IDrawerItem> items = new ArrayList<>();
        // The tag joins the group and " rename", so group "Kitchen" tags its item "Kitchen
        // rename", unlike the fixed RemoteMenu tags that end in " default".
        items.add(new SecondaryDrawerItem().withName(AppStrings.drawerRename).withTag(group + " rename")
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        host.onRenameClicked(group);
                        // True reports the click as handled.
                        return true;
                    }
                }));
        return items;
    }
}
