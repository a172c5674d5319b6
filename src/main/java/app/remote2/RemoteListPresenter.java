package app.remote2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.drawer.DrawerController;
import feed.FeedLoader;
import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import loader.RemoteLoader;
import mapping.ItemMapper;
import app.remote.AssetUtils;
import app.remote7.AppDrawables;
import app.remote7.AppStrings;

import java.io.InputStream;

public class RemoteListPresenter {

    /**
     * Supplies the config manager, the pending config manager and the drawer that every drawer
     * change here goes through.
     */
    private final DrawerController host;
    private final Activity activity;
    private FeedLoader feedLoader;
    private ExpandableDrawerItem volumeItem;
    private ExpandableDrawerItem favsItem;
    private Handler handler;
    private RemoteLoader remoteLoader;
    private ItemMapper itemMapper;

    public RemoteListPresenter(Activity activity, DrawerController host) {
        this.activity = activity;
        this.host = host;
        this.remoteLoader = new RemoteLoader(activity, host);
    }

    /**
     * Icons the config manager knows by title win over the bundled remote icons of the same title.
     */
    private Drawable loadIcon(String title) {
        InputStream is;
        if (host.getConfigManager().getAvailableNames().contains(title)) {
            is = host.getConfigManager().openFile(title);
        } else {
            is = AssetUtils.openRemoteIcon(activity, title);
        }
        return Drawable.createFromStream(is, "src");
    }

    /**
     * Built anew on each favs notification, so its sub-items list the favourites saved by then;
     * feedLoader must already be set by initRemotes.
     */
    private void createFavsDefault() {
        favsItem = new ExpandableDrawerItem()
                .withName(AppStrings.favs_title)
                .withIcon(ContextCompat.getDrawable(activity, AppDrawables.favs_icon))
                .withTag("Favs default")
                .withSubItems(feedLoader.getFavsItems());
    }

    /**
     * Built again on each volume notification, so feedLoader must already be set by initRemotes.
     */
    private void createVolumeDefault() {
        volumeItem = new ExpandableDrawerItem()
                .withName(AppStrings.volume_title)
                .withIcon(ContextCompat.getDrawable(activity, AppDrawables.volume_icon))
                .withTag("Volume default")
                .withSubItems(feedLoader.getVolumeItems());
    }

    /**
     * The title is registered with the pending config manager before its icon is loaded; itemMapper is
     * null until initRemotes runs.
     */
    public IDrawerItem createItem(String group, String title) {
        host.getPendingConfigManager().reportStatus(title);
        Drawable icon = loadIcon(title);
        BaseDescribeableDrawerItem item = (ExpandableDrawerItem) new ExpandableDrawerItem()
                .withIcon(icon)
                .withDescription(group)
                .withTag(title);
        item.withSubItems(itemMapper.getSubItems(group));
        return item;
    }

    /**
     * The new item sits in the slot just after the saved remotes position.
     */
    public void deleteNewItem() {
        System.out.println("deleting new item title!");
        host.getDrawer().removeItemByPosition(host.getSavedRemotesPosition() + 1);
    }

    /**
     * A favs position of -1 means there is nothing to remove.
     */
    public void removeFavsItem() {
        int position = host.getFavsPosition();
        if (position == -1) {
            return;
        }
        removeItem(position);
    }

    /**
     * Must run before createItem, the notify methods or stopUpdates, which use the loaders created
     * here.
     */
    public void initRemotes() {
        feedLoader = new FeedLoader(activity, host);
        itemMapper = new ItemMapper(host);
        host.getDrawer().setItems(feedLoader.getItems());
    }

    /**
     * Drawer changes are posted to the main thread, so createHandler must have run first or this
     * throws a NullPointerException.
     */
    public void notifyFavsChanged(final int favsPosition) {
        createFavsDefault();
        handler.post(new Runnable() {
            @Override
            public void run() {
                host.getDrawer().addItemAtPosition(favsItem, favsPosition);
            }
        });
    }

    public void notifyVolumeChanged(final int volumePosition) {
        createVolumeDefault();
        handler.post(new Runnable() {
            @Override
            public void run() {
                host.getDrawer().addItemAtPosition(volumeItem, volumePosition);
            }
        });
    }

    public void addRemote(String category, String item) {
        remoteLoader.add(category, item);
    }

    /**
     * The activity argument is not used; only the drawer lookup decides.
     */
    public boolean hasDefaultRemote(Activity activity) {
        return host.getDrawer().getDrawerItem("No remotes default") != null;
    }

    /**
     * Removes the item at the position. An expanded one is collapsed first, so its sub-rows leave
     * with it (FastAdapter's collapse at a position is exact only for an expanded item).
     */
    public void removeItem(int position) {
        if (host.getDrawer().getAdapter().getItem(position).isExpanded()) {
            host.getDrawer().getExpandableExtension().collapse(position);
        }
        host.getDrawer().removeItemByPosition(position);
    }

    public void createHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void stopUpdates() {
        feedLoader.openDrawer();
    }

    public void loadRemote(String remoteType, RemoteObj rem, RemoteLoader.Callback callback) {
        remoteLoader.load(remoteType, rem, callback);
    }
}
