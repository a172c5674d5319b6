/*
 * Builds the navigation drawer, runs it, and forwards its events to a MenuListener host.
 * createLoader returns a background task builder. Its job runs setup and creates the top bar; its
 * callback then builds and fills the drawer, registers the drawer listener, applies top bar
 * visibility and reports onSetupFinished last. Later calls share the drawer, helper, remoteHandler
 * and topBar fields, so most methods need that callback to have run first. Remote entry goes
 * through RemoteTypeDispatcher, which edits the drawer per remote type; a native ad is kept as one
 * drawer item under a fixed identifier.
 */
package app.drawer;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.google.android.gms.ads.nativead.NativeAd;

import app.remote2.RemoteListPresenter;
import app.remote4.RemoteConfigManager;
import app.remote7.MainController;
import app.remote.filter.RemoteStore;
import app.remotetype.RemoteTypeDispatcher;
import asynctask.BackgroundTask;
import topbar.TopBar;
import app.remote8.NativeAdItem;
import app.remote9.RemoteDeleter;
import app.remote9.RemoteListLoader;
import app.remote10.RandomIconHeaderFactory;
import app.remote10.RemoteFavoriteHandler;
import billing2.BillingManager;
import analytics.Analytics;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import menudialogs.RemoteMenu;
import nativeads.NativeAdCallback;
import nativeads.NativeAdLoader;
import toggles.ToggleHelper;
import dialogs.DialogBuilder;
import actions.RenameDialog;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * Implements several callback interfaces so that the bridge, ad loader and other objects given
 * this reference all call back into this one object.
 */
public class DrawerController implements mainmenu.MainMenuCallback, DrawerEventBridge.DrawerStateListener, drawerlist.DrawerList.Listener,
        remoteoptions.RemoteOptions.Listener, NativeAdCallback {

    /**
     * The same RemoteStore singleton that setup later initializes with the activity; rename and
     * hasRemote look remotes up in it by name.
     */
    private RemoteStore remoteSettings;

    private RemoteTypeDispatcher remoteHandler;
    private RemoteListPresenter helper;
    private Activity activity;
    private Drawer drawer;
    private MenuListener listener;
    private RemoteConfigManager pendingConfigManager;
    // Identifier of the native ad drawer item
    private long nativeAdId = 9876543234L;
    // Tags of the drawer's switch items
    public static final String VIBRATE_TAG = "Vibrate default";
    public static final String EXTERNAL_IR_TAG = "External ir default";
    private NativeAdLoader nativeAdLoader;
    private NativeAdItem nativeAdItem;
    private RemoteConfigManager configManager;
    /**
     * Set by onRemoteEnter; getRemoteId dereferences it, so that call needs an entry to have
     * happened first.
     */
    private RemoteObj currentRemote;
    private DrawerEventBridge drawerBridge;

    /**
     * Only fetches the store; everything else waits for setup, which the createLoader job runs.
     */
    public DrawerController() {
        remoteSettings = RemoteStore.getInstance();
    }

    /**
     * Creates and starts the top bar; the loader callback configures it afterwards, so this must
     * run before that callback.
     */
    private void initTopBar() {
        topBar = new TopBar(this.activity, this);
        topBar.start();
    }

    private AccountHeader accountHeader;
    private DrawerAction drawerCallback;
    private boolean initialized = false;

    /**
     * Assigns the fields that the loader callback and later calls depend on; the host controller
     * also serves as the MenuListener.
     */
    private void setup(MainController controller, RemoteConfigManager configManager) {
        this.activity = controller.getActivity();
        this.listener = controller;
        this.configManager = configManager;
        RemoteStore.getInstance().setup(this.activity);

        this.accountHeader = new RandomIconHeaderFactory().createHeader(this.activity);
        this.helper = new RemoteListPresenter(this.activity, this);
        this.drawerBridge = new DrawerEventBridge(this);
        this.remoteHandler = new RemoteTypeDispatcher(this.activity, this);
        // Runs last so that this.activity, which loadNativeAd passes to the loader, is already
        // assigned.
        initNativeAds();
    }

    /**
     * Creates the drawer with the activity and account header only, and prints how many items the
     * builder added by default.
     */
    private void buildDrawer() {
        drawer = new DrawerBuilder()
                .withActivity(this.activity)
                .withAccountHeader(this.accountHeader)
                .build();

        System.out.println("drawer: default items count is: " + this.drawer.getDrawerItems().size());
    }

    /**
     * Turns a configured ad position into one the drawer accepts. Values above the item count
     * become the count, values below 1 become a random position from 1 to the count, and others
     * pass through. With 5 items: 9 gives 5, 3 gives 3, 0 gives some value from 1 to 5.
     */
    private int clampItemIndex(int idx) {
        int index = idx;

        if (index > drawer.getDrawerItems().size()) {
            index = drawer.getDrawerItems().size();
        }
        // Positions below 1 get a random position in the drawer
        else if (index < 1) {
            // nextInt needs a positive bound, so this branch relies on the drawer holding at least
            // one item; adding 1 keeps the result within 1..size.
            index = new Random().nextInt(drawer.getDrawerItems().size()) + 1;
        }

        return index;
    }

    /**
     * Returns -1 when the favs item is absent, otherwise its drawer position.
     */
    public int getFavsPosition() {
        IDrawerItem favsItem = this.drawer.getDrawerItem("Favs default");

        if (favsItem == null) {
            return -1;
        }

        return drawer.getPosition(favsItem);
    }

    /**
     * For premium users and when ads are disabled, nativeAdLoader stays null, which makes every
     * later loadNativeAd call return at once.
     */
    public void initNativeAds() {

        if (BillingManager.isPremium()) {
            return;
        }

        if (!MainController.getSettings().isAdsEnabled()) {
            return;
        }

        this.nativeAdLoader = new NativeAdLoader(this);
        loadNativeAd();
    }

    /**
     * Removes any ad item already in the drawer under the fixed identifier before making a fresh
     * one, so repeated loads leave a single ad item.
     */
    public void prepareNativeAd() {
        this.drawer.removeItem(nativeAdId);
        this.nativeAdItem = new NativeAdItem().withIdentifier(nativeAdId);
    }

    /**
     * Records the remote for getRemoteId and hands it to the dispatcher, which adjusts the drawer
     * for its type.
     */
    public void onRemoteEnter(RemoteObj remote) {
        System.out.println("on actual remote enter. remote obj: " + remote);
        this.currentRemote = remote;
        this.remoteHandler.dispatchRemote(remote);
    }

    public void openDrawer() {
        this.drawer.openDrawer();
        Analytics.log("[drawer] open");
    }

    /**
     * Reached through onNativeAdLoaded; replaces the old ad item and inserts the new one at the
     * configured position after clamping.
     */
    public void showNativeAd(NativeAd ad) {
        prepareNativeAd();
        this.nativeAdItem.setNativeAd(ad);
        int index = clampItemIndex(MainController.getSettings().getNativeAdIndex());
        drawer.addItemAtPosition(nativeAdItem, index);
    }

    private RenameDialog renameDialog;

    /**
     * Creates the dialog once and reuses it, passing along the store's lookup for the given name.
     */
    public void showRenameDialog(String name) {

        if (this.renameDialog == null) {
            this.renameDialog = new RenameDialog();
        }

        this.renameDialog.show(this.activity, this, name, this.remoteSettings.findRemote(name));
    }

    // region TopBar

    private TopBar topBar;

    public TopBar getTopBar() {
        return topBar;
    }

    /**
     * Applies the same visibility flag to both the top bar and ToggleHelper, which keeps the two
     * in step.
     */
    public void setTopBarState(boolean isVisible) {
        topBar.setVisible(isVisible);
        ToggleHelper.apply(isVisible);
    }

    // endregion

    public BackgroundTask.Builder createLoader(MainController controller, RemoteConfigManager configManager) {
        // Returns a builder without starting it; the caller runs it. The callback uses helper,
        // drawerBridge, listener and topBar, all assigned by the job, so it depends on the job
        // having finished. The Boolean result is always true and is not read.
        return new BackgroundTask.Builder<Boolean>()
                .setJob(new BackgroundTask.Job<Boolean>() {
                    @Override
                    public Boolean call() {

                        setup(controller, configManager);
                        initTopBar();

                        return true;
                    }
                })
                .setCallback(new BackgroundTask.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        helper.createHandler();

                        // The drawer listener and RemoteListLoader below both run after this line,
                        // so drawer is already set when they use it.
                        buildDrawer();

                        helper.initRemotes();
                        topBar.setupTitle();
                        topBar.setupActions();

                        drawer.getDrawerLayout().addDrawerListener(drawerBridge.createDrawerListener());

                        new RemoteListLoader().loadRemotes(DrawerController.this);

                        // Restores the saved top bar visibility once the title and actions are set
                        // up.
                        setTopBarState(controller.getPrefs().isTopBarVisible());

                        // Tells the host only after the drawer is built, filled and listened to.
                        listener.onSetupFinished();
                    }
                });
    }

    @Override
    public void onIrMenuClicked() {
        Analytics.log("[drawer] on main menu clicked");
        listener.onIrMenuClicked();
    }

    @Override
    public void onSmartMenuClicked() {
        Analytics.log("[drawer] on main menu clicked");
        listener.onSmartMenuClicked();
    }

    public void stopRemoteListUpdates() {
        if (this.helper != null) {
            this.helper.stopUpdates();
        }
    }

    @Override
    public void onExternalIrToggled(boolean isOn) {
        Analytics.log("[drawer] external ir switch toggled to: " + isOn);
        listener.onExternalIrToggled(isOn);
    }

    @Override
    public void onVibrateToggled(boolean isChecked) {
        Analytics.log("[drawer] vibrate toggled to: " + isChecked);
        listener.onVibrateToggled(isChecked);
    }

    public void openRemoteMenu() {
        new RemoteMenu().open(this);
    }

    /**
     * Each open notifies the host and asks for an ad; the loader is given the configured interval
     * to decide whether a load is due.
     */
    @Override
    public void onDrawerOpened() {
        this.listener.onMenuOpened();
        loadNativeAd();
    }

    /**
     * Does nothing when no drawer has been built yet.
     */
    @Override
    public void onDrawerDestroyed() {
        if (drawer != null) {
            drawer.removeAllItems();
        }
    }

    @Override
    public void onNoRemoteWork() {
        Analytics.log("[drawer] on remote no work clicked");

        new DialogBuilder(this.activity)
                .withDefaults()
                .build()
                .show();
    }

    public void selectRemote(RemoteObj obj) {
        Analytics.log("[drawer] on main menu clicked");
        listener.onRemoteSelected(obj);
    }

    /**
     * Returns without loading when initNativeAds did not create a loader.
     */
    public void loadNativeAd() {
        if (this.nativeAdLoader == null) {
            return;
        }

        this.nativeAdLoader.loadIfStale(this.activity, MainController.getSettings().getLoadInterval());
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public Activity getActivity() {
        return activity;
    }

    public MenuListener getListener() {
        return listener;
    }

    public RemoteTypeDispatcher getRemoteHandler() {
        return remoteHandler;
    }

    public RemoteListPresenter getHelper() {
        return helper;
    }

    /**
     * Returns false before buildDrawer has run, just as closeDrawer does nothing then. openDrawer,
     * lockDrawer, clearSelection and similar calls have no such guard and need the drawer built.
     */
    public boolean isDrawerOpen() {
        return drawer != null && drawer.isDrawerOpen();
    }

    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer();
        }
    }

    public void clearSelection() {
        this.drawer.deselect();
    }

    /**
     * Redraws the drawer items, e.g. after a toggle's state changed.
     */
    public void refreshDrawer() {
        this.drawer.getAdapter().notifyAdapterDataSetChanged();
    }

    public void setVibrate(boolean isOn) {
        setToggle(VIBRATE_TAG, isOn);
    }

    public void setIrSelected(boolean isOn) {
        setToggle(EXTERNAL_IR_TAG, isOn);
    }

    /**
     * Looks the switch up by tag and ignores a missing item or one that is not a SwitchDrawerItem;
     * updateItem redraws the changed item.
     */
    private void setToggle(String tag, boolean isOn) {
        IDrawerItem item = this.drawer.getDrawerItem(tag);
        if (item instanceof SwitchDrawerItem) {
            ((SwitchDrawerItem) item).withChecked(isOn);
            this.drawer.updateItem(item);
        }
    }

    public RemoteConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Unlike getFavsPosition, this has no null check, so it relies on the saved remotes item being
     * in the drawer.
     */
    public int getSavedRemotesPosition() {
        return this.drawer.getPosition(this.drawer.getDrawerItem("Saved remotes open default"));
    }

    public String getRemoteId() {
        return this.currentRemote.getRemoteId();
    }

    public RemoteConfigManager getPendingConfigManager() {
        return pendingConfigManager;
    }

    public RemoteStore getRemoteSettings() {
        return remoteSettings;
    }

    public DrawerAction getDrawerCallback() {
        return drawerCallback;
    }

    public boolean hasRemote(String name) {
        return this.remoteSettings.hasRemote(name);
    }

    public void hideTopBar() {
        topBar.hide();
    }

    public void lockDrawer() {
        this.drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setTopBarEnabled(boolean b) {
        topBar.setEnabled(b);
    }

    // region Listeners

    @Override
    public void onItemLongClicked(IDrawerItem item, int position) {
        // Long-press deletion is delegated, passing along this controller, the pressed item and
        // its position.
        new RemoteDeleter().deleteRemote(this.activity, this, item, position);
    }

    public void refreshRemoteType() {
        this.remoteHandler.refreshRemote();
    }

    public void setPendingConfigManager(RemoteConfigManager configManager) {
        this.pendingConfigManager = configManager;
    }

    public void setDrawerCallback(@NotNull DrawerAction callback) {
        this.drawerCallback = callback;
    }

    @Override
    public void onDrawerSlide() {
        this.listener.onDrawerSlide();
    }

    @Override
    public void onDrawerClosed() {
        this.listener.onMenuClosed();
    }

    @Override
    public void onRenameClicked(String name) {
        showRenameDialog(name);
    }

    @Override
    public void onRemoteRenamed(String name) {
        // Passes the remote the dispatcher last stored, which is null until onRemoteEnter has run.
        new RemoteFavoriteHandler().toggleFavorite(this.activity, this, name, this.remoteHandler.getRemote());
    }

    public void unlockDrawer() {
        this.drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        showNativeAd(nativeAd);
    }

    public interface DrawerAction {
        void onAction();
    }
    // endregion
}
