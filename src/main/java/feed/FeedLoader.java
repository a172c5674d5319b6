/*
 * Builds the drawer's item lists for a DrawerController host, which both supplies the saved
 * remotes and receives every tap and toggle. getItems gives the fixed top-level list, whose
 * switches start from AppPrefs and report changes to the host. getFavsItems and getVolumeItems
 * walk the host's saved remotes on each call and build new secondary items, so they reflect the
 * remotes saved at that moment. Every item gets a tag: a menu constant, a switch tag or a remote
 * id.
 */
package feed;

import android.app.Activity;
import android.widget.CompoundButton;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import app.drawer.DrawerController;
import app.prefs.AppPrefs;
import app.remote7.AppStrings;
import app.remote8.RemoteClickHandler;
import menudialogs.RemoteMenu;

/**
 * Builds the drawer's items: the main menu, the saved remotes section, the switches, and the
 * sub-items of the favourites and volume entries from the saved remotes.
 */
public class FeedLoader {

    private final Activity activity;
    private final DrawerController host;

    public FeedLoader(Activity activity, DrawerController host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Six items in a fixed order, with the saved remotes section third, at index 2; a new list is
     * made on each call.
     */
    public List<IDrawerItem> getItems() {
        List<IDrawerItem> items = new ArrayList<>();
        items.add(new PrimaryDrawerItem().withName(AppStrings.drawerIrMenu).withTag(RemoteMenu.IR_MENU));
        items.add(new PrimaryDrawerItem().withName(AppStrings.drawerSmartMenu).withTag(RemoteMenu.SMART_MENU));
        items.add(new SectionDrawerItem().withName(AppStrings.drawerSavedRemotes).withTag("Saved remotes open default"));
        // Of these items, only this switch gets a fixed identifier. Being unselectable, a tap
        // toggles it without marking it as the selected drawer item, and its starting state is
        // read from AppPrefs when the list is built.
        items.add(new SwitchDrawerItem().withName(AppStrings.drawerExternalIr).withTag(DrawerController.EXTERNAL_IR_TAG)
                .withIdentifier(74635552244L)
                .withSelectable(false)
                .withChecked(AppPrefs.getInstance().isExternalIrChecked())
                .withOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                        // The new state only goes to the host; nothing in this class writes
                        // AppPrefs.
                        host.onExternalIrToggled(isChecked);
                    }
                }));
        items.add(new SwitchDrawerItem().withName(AppStrings.drawerVibrate).withTag(DrawerController.VIBRATE_TAG)
                .withSelectable(false)
                .withChecked(AppPrefs.getInstance().isVibrate())
                .withOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                        host.onVibrateToggled(isChecked);
                    }
                }));
        // The last entry; its tag is what marks the "remote does not work" choice.
        items.add(new PrimaryDrawerItem().withName(AppStrings.drawerNoRemoteWork).withTag(RemoteMenu.NO_REMOTE_WORK));
        return items;
    }

    /**
     * The favourite saved remotes; a tap opens the remote.
     */
    public List<IDrawerItem> getFavsItems() {
        List<IDrawerItem> items = new ArrayList<>();
        // One handler serves every favourite, each listener made from its remote's name.
        RemoteClickHandler clicks = new RemoteClickHandler(host);
        for (RemoteObj remote : host.getRemoteSettings().getRemotes()) {
            // Remotes keep the order getRemotes returns; with no saved remotes or no favourites
            // the list is empty.
            if (remote.isFav()) {
                // The name is shown and the remote id becomes the tag.
                items.add(new SecondaryDrawerItem().withName(remote.getRemoteName()).withTag(remote.getRemoteId())
                        .withOnDrawerItemClickListener(clicks.createClickListener(remote.getRemoteName())));
            }
        }
        return items;
    }

    /**
     * The saved TV remotes; a tap makes that TV the one the volume keys control.
     */
    public List<IDrawerItem> getVolumeItems() {
        List<IDrawerItem> items = new ArrayList<>();
        // remote is final so the anonymous listener below can capture it.
        for (final RemoteObj remote : host.getRemoteSettings().getRemotes()) {
            // Only TV remotes qualify; remotes of other types are skipped.
            if (remote instanceof TVRemoteObj) {
                items.add(new SecondaryDrawerItem().withName(remote.getRemoteName()).withTag(remote.getRemoteId())
                        .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                            @Override
                            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                                // The host gets the remote's name through onRemoteRenamed, then
                                // the drawer is closed.
                                host.onRemoteRenamed(remote.getRemoteName());
                                host.closeDrawer();
                                // Returning true tells MaterialDrawer the click was handled, so
                                // the drawer closes only through the closeDrawer call above.
                                return true;
                            }
                        }));
            }
        }
        return items;
    }

    /**
     * Reached from a volume key pressed before a TV was chosen for volume (the remote's
     * not-connected callback): the drawer opens, where the Volume item and a remote's Rename
     * choose that TV.
     */
    public void openDrawer() {
        // Only forwards to the host.
        host.openDrawer();
    }
}
