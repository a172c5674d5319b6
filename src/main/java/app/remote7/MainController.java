/*
 * Coordinates startup and navigation of the remote-control screen. It builds the drawer, loading
 * dialog, fragment navigator and IR helpers, then waits for onSetupFinished and onStorageReady;
 * only when both have arrived does finishStartup choose and show the first screen and clear the
 * loading dialog. A second gate, started plus managerReady (set by the first connection change
 * handled as online), starts the remote search. Remote picks from the drawer and from openRemote
 * end in onRemoteChosen, which applies a stored remote or downloads it first. Each button press
 * also decides whether to arm the timer that opens the drawer.
 */
package app.remote7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.threeplay.android.ui.ProgressDialogController;
import com.threeplay.remotemanager.ui.RemoteController;

import java.lang.ref.WeakReference;

import activity.ResumeHandler;
import analytics.Analytics;
import persistence.DeviceState;
import app.drawer.DrawerController;
import app.drawer.MenuListener;
import app.keys.PrefKeys;
import app.dialog4.LoadingDialog;
import app.prefs.AppPrefs;
import app.privacy.PrivacyListener;
import app.rating.RatingDialog;
import app.remote.ActivityUtils;
import app.remote.AnalyticsEvents;
import app.remote.AnonymousAuth;
import app.remote.OrientationLocker;
import app.remote.RemoteManager;
import app.remote.download.RemoteDownloadListener;
import app.remote.ui2.ActualRemoteFragment;
import app.remote3.FragmentNavigator;
import app.remote4.RemoteConfigManager;
import app.rewardedads.RewardedAdFlow;
import app.settings.AppSettings;
import billing2.BillingManager;
import network.NetworkListener;
import network.NetworkReceiver;
import remote.ir.HeadsetReceiver;
import remote.ir.IrHandler;
import ui.dialogs.ChoiceDialog;
import ui.dialogs.MembershipDialog;

public class MainController implements ScreenNavigator.NavigationCallback, RemoteConfigManager.RemoteListener, MenuListener, FragmentNavigator.Listener, RemoteManager.RemoteCallback, RemoteDownloadListener.RemoteReadyCallback, NetworkListener, PrivacyListener {

    /**
     * Wall-clock time of the latest construction; static, so one value is shared by every
     * instance.
     */
    public static long startTime;
    private ControllerHost host;
    private ScreenNavigator screenNavigator;
    /**
     * remoteReady comes from onSetupFinished and configUpdated from onStorageReady; finishStartup
     * needs both, so whichever callback arrives second completes startup.
     */
    private boolean remoteReady;
    private boolean configUpdated;
    private OrientationLocker orientationLocker;
    private AppPrefs prefs;
    private DrawerController dashboard;
    private LoadingDialog loadingDialog;
    private AnonymousAuth anonymousAuth;
    private ProgressDialogController progress;
    private WeakReference<Activity> activityRef;
    private FragmentNavigator navigator;
    private IrHandler irHandler;
    private boolean ready;
    private String currentTag;

    /**
     * Static, overwritten by each constructor and read through the static getters.
     */
    private static FirebaseAnalytics analytics;
    private HeadsetReceiver headsetReceiver;
    private PauseListener pauseListener;
    private static AppSettings remoteSettings;
    private RemoteManager remoteManager;
    /**
     * initManager needs this and managerReady: started is set in initControllers, managerReady by
     * the first online onConnectionChanged.
     */
    private boolean started;
    /**
     * Set when the timer fires, which stops startTimer from arming another countdown.
     */
    private boolean reloadScheduled;
    private boolean skipNextScreenShown;
    private CountDownTimer timer;
    private boolean managerReady;
    /**
     * The appLaunch flag, handed to the remote search in initManager.
     */
    private final boolean autoStart;

    public MainController(ControllerHost host, boolean appLaunch) {
        startTime = System.currentTimeMillis();
        this.host = host;
        remoteSettings = host.getHost().getSettings();
        analytics = host.getHost().getAnalytics();
        activityRef = host.getActivityRef();
        this.autoStart = appLaunch;
        // initControllers must run before the branch, because onStorageReady uses the navigator,
        // dashboard and prefs it creates.
        initControllers();
        // On an app launch with a config manager already held, setManager gets this controller and
        // its progress dialog and storage counts as ready at once, with a null DeviceState;
        // otherwise only the rating check runs.
        if (appLaunch && RemoteManager.getManager() != null) {
            RemoteManager.setManager(this, progress);
            onStorageReady(null);
        } else {
            maybeShowRatingDialog();
        }

    }

    private void finishStartup() {
        // Returns without effect until both flags are true, so each of the two callbacks can call
        // it.
        if (remoteReady && configUpdated) {
            // The dashboard receives the config manager before the remote menu opens and an open
            // drawer is refreshed.
            dashboard.setPendingConfigManager(getRemoteConfigManager());

            dashboard.openRemoteMenu();
            dashboard.setVibrate(AppPrefs.getInstance().isVibrate());
            if (dashboard.isDrawerOpen()) {
                dashboard.refreshDrawer();
            }
            Log.d("mainActivityController", "remote configuration updated");
            // currentTag is used with equals, so the next screen must not be null.
            currentTag = screenNavigator.getNextScreen();
            this.navigator.setPendingTag(currentTag);
            // With no tagged remote the category list is empty and the last category becomes null.
            if (currentTag.equals("company_select_frag")){
                prefs.setLastCategory(app.remote7.RemoteManager.getInstance().getCategories().isEmpty() ? null : app.remote7.RemoteManager.getInstance().getCategories().get(0));
            }
            screenNavigator.handleScreen(currentTag);
            // Auto-rotation and the headphone state both follow the external IR preference.
            orientationLocker.setAutoRotate(prefs.isExternalIrChecked());
            IrHandler.setHeadphonesPlugged(prefs.isExternalIrChecked());
            // From here on onConnectionChanged handles every change as online and stops observing
            // the network.
            prefs.setDownloadRemotesOnceComplete();
            prefs.setFetchRemoteConfig(false);
            prefs.setFetchRemoteConfigFirstTime(true);
            ready = true;
            Log.d("NullManager", "appReady");
            // Nulled after dismissal so isLoadingShowing and the connection handler stop touching
            // it. reset, not dismiss, so the show its first show() posted a second later stays
            // hidden.
            if (loadingDialog != null) {
                loadingDialog.reset();
                loadingDialog = null;
            }
            maybeShowDeveloperLetter();
            AppPrefs.getInstance().setRestartsInSession(0);
        }

    }

    private void startTimer() {
        int counter = AppPrefs.getInstance().getLaunchCount();
        int limit = getSettings().getLimit();
        long millis = getSettings().getLastSyncTime();
        // Armed only when the launch count is a multiple of the limit, e.g. limit 5 arms it on
        // launches 5, 10 and 15; premium users, an inactive setting or an already fired timer skip
        // it.
        if (counter % limit == 0 && !reloadScheduled && !BillingManager.isPremium() && getSettings().isActive()) {
            // Cancelling the old countdown keeps at most one pending, so repeated button presses
            // restart it instead of stacking.
            if (timer != null) {
                timer.cancel();
            }
            // Interval equals the total time, so onTick does nothing and onFinish fires once after
            // getLastSyncTime milliseconds.
            timer = new CountDownTimer(millis, millis) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dashboard.openDrawer();
                    reloadScheduled = true;
                }
            };
            timer.start();
        }
    }

    private void maybeShowRatingDialog() {
        // Only on exactly the 10th and 45th launch.
        if (AppPrefs.getInstance().getLaunchCount() == 10 || AppPrefs.getInstance().getLaunchCount() == 45) {
            new RatingDialog(getActivity()).createBuilder().create().execute();
        }
    }

    private void initManager() {
        // Called from initControllers and from the first online onConnectionChanged; whichever
        // opens the second gate starts the search.
        if (managerReady && started) {
            Log.d("restartLogger", "initManager");
            remoteManager = new RemoteManager();
            remoteManager.initSearch(new WeakReference<>(this), autoStart, progress, this);
        }
    }

    private void setVibrate(boolean isChecked) {

        if (isChecked) {
            // The toast shows before the preference is stored.
            ActivityUtils.showToast(activityRef.get(), activityRef.get().getResources().getString(AppStrings.vibrationOn));
        } else {
            ActivityUtils.showToast(activityRef.get(), activityRef.get().getResources().getString(AppStrings.vibrationOff));
        }
        prefs.setVibrate(isChecked);
    }

    private void openGeneralRequestForm() {
        Intent intent = new Intent(activityRef.get(), SendFormActivity.class);
        // The three form launchers differ only in the no_tv extra: 1 in openMissingRemoteForm, 2
        // here and 3 in openMissingTvForm.
        intent.putExtra("no_tv", 2);
        activityRef.get().startActivity(intent);
    }

    private void applyRemote(RemoteObj remoteObj) {
        dashboard.onRemoteEnter(remoteObj);
        // The remote's company, looked up by its id in the config manager, becomes the remote
        // fragment's stored category before the navigator saves the remote.
        ActualRemoteFragment.setStoredCategory(getRemoteConfigManager().getRemoteInfo(remoteObj.getRemoteId()).company);
        navigator.saveRemote(remoteObj, getRemoteConfigManager(), dashboard);
    }

    private void initControllers() {
        prefs = AppPrefs.getInstance();
        // Shown first and kept up until finishStartup resets it.
        loadingDialog = new LoadingDialog(activityRef.get());
        loadingDialog.show();
        dashboard = new DrawerController();
        anonymousAuth = new AnonymousAuth();
        progress = new ProgressDialogController(activityRef.get());
        orientationLocker = new OrientationLocker(activityRef.get());
        // The cast requires the host activity to be a FragmentActivity.
        navigator = new FragmentNavigator((FragmentActivity) activityRef.get(), prefs, this);
        irHandler = IrHandler.getInstance();
        irHandler.init(activityRef.get());
        PrefKeys.init(host);
        screenNavigator = new ScreenNavigator(prefs, this);
        headsetReceiver = new HeadsetReceiver(this);
        // Opens the first gate of initManager; the search still waits until managerReady is also
        // set.
        started = true;
        initManager();
        // Written on every construction; isWithinTrial measures the trial from the stored value.
        prefs.setFirstOpenTimestamp(System.currentTimeMillis());
    }

    private void maybeShowDeveloperLetter() {
        // Only for non-premium users with the letter enabled, not yet answered and not blocked.
        if (!BillingManager.isPremium() && remoteSettings.isEnabled() && !prefs.isDeveloperLetter1Shown() && !prefs.isNeverShowLetters()) {
            // && binds before ||, so the letter shows inside the trial (getHeight days) after
            // getWidth launches, or at any time after getFlags launches; e.g. with getWidth 3 and
            // getFlags 10, launch 4 shows it only inside the trial, launch 10 always.
            if (isWithinTrial(prefs.getFirstOpenTimestamp(), remoteSettings.getHeight()) && prefs.getLaunchCount() >= remoteSettings.getWidth() || prefs.getLaunchCount() >= remoteSettings.getFlags()) {
                // The first-time event is logged only while the tried flag has never been set.
                if (!prefs.isDeveloperLetter1TriedShow()) {
                    AnalyticsEvents.logEvent(activityRef.get(), "DEVELOPER_LETTER_1_SHOW_FIRST_TIME_", AnalyticsEvents.baseBundle());
                }
                AnalyticsEvents.logEvent(activityRef.get(), "DEVELOPER_LETTER_1_TRIED_SHOW_", AnalyticsEvents.baseBundle());
                prefs.setDeveloperLetter1TriedShow(true);
                new ChoiceDialog(activityRef.get(), new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onOptionOne() {
                        // Every option marks the letter shown so it is not offered again; option
                        // three also blocks all later letters.
                        prefs.setDeveloperLetter1Shown(true);
                        AnalyticsEvents.logEvent(activityRef.get(), "DEVELOPER_LETTER_1_CLICKED_PREFER_ADS_", AnalyticsEvents.baseBundle());
                    }

                    @Override
                    public void onOptionTwo() {
                        AnalyticsEvents.logEvent(activityRef.get(), "DEVELOPER_LETTER_1_CLICKED_PREMIUM_", AnalyticsEvents.baseBundle());


                        prefs.setDeveloperLetter1Shown(true);
                        // The membership dialog wraps a rewarded-ad flow; its onDeclined logs
                        // completion and refreshes the top bar, while onRewarded does nothing.
                        new MembershipDialog(activityRef.get(), new RewardedAdFlow(new RewardedAdFlow.RewardCallback() {
                            @Override
                            public void onDeclined() {
                                AnalyticsEvents.logEvent(activityRef.get(), "DEVELOPER_LETTER_1_COMPLETED_PREMIUM_", AnalyticsEvents.baseBundle());
                                Analytics.log("[Membership] golden membership granted");
                                dashboard.getTopBar().refresh();
                            }

                            @Override
                            public void onRewarded() {

                            }
                        }, activityRef.get())).buildMembershipDialog().create().execute();


                    }

                    @Override
                    public void onOptionThree() {
                        AnalyticsEvents.logEvent(activityRef.get(), "DEVELOPER_LETTER_1_NEVER_SEND_LETTERS_", AnalyticsEvents.baseBundle());

                        prefs.setDeveloperLetter1Shown(true);
                        prefs.setNeverShowLetters(true);
                    }
                }).buildChoiceDialog().create().execute();

            }
        }


    }

    public Context getContext() {
        return host.getActivityRef().get();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Once a full download has completed, any change is handled as online and this controller
        // is removed from the NetworkReceiver observers.
        if (isConnected || AppPrefs.getInstance().isDownloadRemotesOnceComplete()) {
            if (AppPrefs.getInstance().isDownloadRemotesOnceComplete()) {
                NetworkReceiver.getInstance().removeObserver(this);
            }
            // The loading text is restored only when it currently equals the localized
            // no-connection message.
            if (loadingDialog != null && loadingDialog.getMessageView().getText().equals(getContext().getString(AppStrings.noConnection))) {
                loadingDialog.getMessageView().setText(getContext().getString(AppStrings.loading));
            }
            // managerReady is set only on the first online callback, so the search starts from
            // here at most once.
            if (!managerReady) {
                managerReady = true;
                initManager();
            }
        } else if (loadingDialog != null) {
            loadingDialog.getMessageView().setText(AppStrings.noConnection);
        }
    }


    public void downloadRemote(RemoteObj remoteObj) {
        Analytics.log("seems like the remote doesn't exists. Downloading it.");
        // A new progress controller per download, separate from the field; the listener gets this
        // controller, whose onRemoteReady applies the remote.
        ProgressDialogController progress = new ProgressDialogController(getActivity());
        getRemoteConfigManager().startDownload(remoteObj.getRemoteId(), new RemoteDownloadListener(this, remoteObj), progress, getActivity().getString(AppStrings.downloadingRemote));
    }

    public void onScreenShown(String tag) {


        // One matching change is swallowed when skipNextScreenShown is set, then the flag clears.
        if (skipNextScreenShown && tag.equals(currentTag)) {
            skipNextScreenShown = false;
        } else {
            // Otherwise the tag goes to the navigator and the remotes for that screen are loaded.
            setCurrentTag(tag);
            navigator.loadRemotes(tag);

        }
    }

    @Override
    public void onIrMenuClicked() {
        Analytics.log("[drawer] on main menu clicked");
        dashboard.refreshRemoteType();
        // If the pop throws IllegalStateException, as a FragmentManager does after its state is
        // saved, the reset is flagged for resume instead.
        try {
            navigator.popAllBackStack();
        } catch (IllegalStateException e) {
            ResumeHandler.setRestartPending(true);
        }
    }

    public void openRemote(RemoteObj remoteObj) {
        Analytics.log("actual remote request open from remote select, remoteObject is null? " + (remoteObj == null));
        onRemoteChosen(remoteObj);
    }

    @Override
    public void onRemoteRenamed(String updatedTv) {

        getRemoteConfigManager().reportStatus(updatedTv);
        Analytics.log("tv changed to: " + updatedTv);
        prefs.setCurrentTV(updatedTv);
        prefs.setVolSetOnce(true);
        System.out.println("tv changed to: " + updatedTv);

    }

    public void openMissingTvForm() {
        Intent intent = new Intent(activityRef.get(), SendFormActivity.class);
        intent.putExtra("no_tv", 3);
        activityRef.get().startActivity(intent);
    }

    @Override
    public void onMenuClosed() {
        // Ad visibility follows the drawer only while the actual remote screen is visible: hidden
        // on open, shown on close; opening also ends the remote session.
        if (navigator.getVisibleTag() != null && navigator.getVisibleTag().equals("actual_remote_frag")) {
            navigator.getActualRemoteFrag().setAdVisible(true);
        }
    }

    @Override
    public void onMenuOpened() {
        if (navigator.getVisibleTag() != null && navigator.getVisibleTag().equals("actual_remote_frag")) {
            navigator.getActualRemoteFrag().setRemoteSession(false);
            navigator.getActualRemoteFrag().setAdVisible(false);
        }
    }

    @Override
    public void onSetupFinished() {
        remoteReady = true;
        finishStartup();

    }

    @Override
    public void onStorageReady(DeviceState state) {

        getRemoteConfigManager().getAvailableNames();
        Analytics.log("Conf updated, is manager null? " + (getRemoteConfigManager() == null));

        // The app.remote7 RemoteManager categories and the navigator's fragments, both read by
        // finishStartup, are set up here before configUpdated is set.
        app.remote7.RemoteManager.getInstance().initStore(activityRef.get());
        prefs.isDownloadRemotesOnceComplete();
        dashboard.createLoader(this, getRemoteConfigManager()).create().execute();
        app.remote7.RemoteManager.getInstance().init(getRemoteConfigManager().getCachedNames(), getRemoteConfigManager());

        navigator.initFragments();
        // Signs in anonymously only when no user is signed in yet.
        if (!anonymousAuth.isSignedIn()) {
            anonymousAuth.signInAnonymously();
        }
        configUpdated = true;
        finishStartup();
        Log.d("NullManager", "remoteConfigurationUpdated");
    }

    @Override
    public void onStorageError() {
        Analytics.log("Conf update failed");
    }

    @Override
    public void onButtonEvent(boolean pressed, RemoteController.ButtonInfo buttonInfo) {
        // Without a remote fragment the event is dropped, with no ad load or timer check.
        if (navigator.getActualRemoteFrag() == null) {
            return;
        }
        navigator.getActualRemoteFrag().onButtonEvent(pressed, buttonInfo);
        if (dashboard != null) {
            dashboard.loadNativeAd();
        }
        // Every button press rechecks whether to arm the drawer timer.
        startTimer();
    }

    @Override
    public void onDrawerSlide() {

    }


    @Override
    public void onRemoteSelected(RemoteObj remoteObject) {
        Analytics.log("actual remote request open from drawer click, remoteObject is null? " + (remoteObject == null));
        AnalyticsEvents.logEvent(activityRef.get(), "drawer_remote_clicked", AnalyticsEvents.baseBundle());

        // Null-checked as in the menu callbacks, because no fragment may be visible yet.
        if (navigator.getVisibleTag() != null && navigator.getVisibleTag().equals("actual_remote_frag")) {
            dashboard.refreshRemoteType();
        }
        // Drawer picks are marked favourite before being applied or downloaded.
        remoteObject.setFav(true);
        onRemoteChosen(remoteObject);
    }

    private void setCurrentTag(String tag) {
        navigator.setCurrentTag(tag);

    }

    /**
     * Both static getters return the values of the most recently constructed controller.
     */
    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static AppSettings getSettings() {
        return remoteSettings;
    }

    private boolean isWithinTrial(long firstOpen, int trialDays) {
        // 24L makes the product a long: 30 days give 2,592,000,000 ms, beyond int range. With 7
        // days the first-open time gains 604,800,000 ms, and the result is true until that moment
        // passes.
        return firstOpen + trialDays * 24L * 60 * 60 * 1000 > System.currentTimeMillis();
    }

    private void openMissingRemoteForm() {
        activityRef.get().startActivity(new Intent(activityRef.get(), SendFormActivity.class).putExtra("no_tv", 1));
    }

    private void showCategorySelect(RemoteObj remoteObject) {
        navigator.showCategorySelect(remoteObject);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public ControllerHost getHost() {
        return host;
    }

    public DrawerController getDashboard() {
        return dashboard;
    }

    public FragmentManager getFragmentManager() {
        return navigator.getFragmentManager();
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }


    public HeadsetReceiver getHeadsetReceiver() {
        return headsetReceiver;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }


    /**
     * Reads the manager held statically by the imported app.remote.RemoteManager, not the
     * app.remote7.RemoteManager used in onStorageReady and finishStartup.
     */
    public RemoteConfigManager getRemoteConfigManager() {
        return RemoteManager.getManager();
    }

    public PauseListener getPauseListener() {
        return pauseListener;
    }

    public void setPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    /**
     * Runs the back-stack reset that onIrMenuClicked deferred to resume.
     */
    public void popAllBackStack() {
        navigator.popAllBackStack();
    }

    public interface PauseListener {
        void onPause();
    }

    public OrientationLocker getOrientationLocker() {
        return orientationLocker;
    }

    public AppPrefs getPrefs() {
        return prefs;
    }

    /**
     * True from construction on, so a back press while the loading dialog shows offers the exit
     * dialog.
     */
    public boolean isStarted() {
        return started;
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onClose() {
        openMissingRemoteForm();
    }

    @Override
    public void onSmartMenuClicked() {

        openGeneralRequestForm();
    }

    @Override
    public void onExternalIrToggled(boolean isChecked) {
        headsetReceiver.toggleExternalIr(isChecked);
    }

    @Override
    public void onVibrateToggled(boolean isChecked) {
        setVibrate(isChecked);
    }

    @Override
    public RemoteConfigManager getRemoteProvider() {
        return getRemoteConfigManager();
    }

    @Override
    public String getTitle() {
        return navigator.getVisibleTag();
    }

    public void openDrawer() {
        dashboard.openDrawer();
    }

    @Override
    public void onRefresh() {
        openDrawer();
    }

    @Override
    public void onTvFavoriteSelected() {
        Analytics.log("[drawer] tv favorite selected");
    }

    @Override
    public void onRemoteChosen(RemoteObj obj) {

        // A remote marked downloaded in prefs is applied at once; any other goes through
        // downloadRemote and is applied in onRemoteReady.
        if (prefs.isRemoteDownloaded(obj.getRemoteId())) {
            Analytics.log("the remote is saved in the shared prefs. Checking if it is null");
            applyRemote(obj);
        } else {
            downloadRemote(obj);
        }
    }

    @Override
    public void onRemoteReady(RemoteObj remoteObj) {
        applyRemote(remoteObj);
    }

    @Override
    public void onCategorySelected(RemoteObj remoteObject) {
        showCategorySelect(remoteObject);
    }

    @Override
    public void onRemoteSelected(String company, String category, RemoteObj remoteObject) {
        showRemoteSelect(company, category, remoteObject);
    }

    @Override
    public void onCompanySelected(String category, RemoteObj remoteObject) {
        showCompanySelect(category, remoteObject);
    }

    public void showCompanySelect(String category, RemoteObj remoteObject) {
        navigator.showCompanySelect(category, remoteObject);
    }

    public void showRemoteSelect(String company, String category, RemoteObj remoteObject) {
        navigator.showZenveZa(company, category, remoteObject);
    }

    public void goBack() {
        navigator.goBack();
    }

    public void hideHost() {
        host.onClose();
    }

    @Override
    public void onDownloadRequested() {
        // remoteManager exists only after initManager has run, so this fails before both of its
        // flags are set.
        remoteManager.showDownloadDialog(getActivity(), progress);
    }

    @Override
    public void onAccept() {
        // Only acceptance is stored; onDecline leaves the consent preference unchanged.
        prefs.setPrivacyPolicyConsent(true);
    }

    @Override
    public void onDecline() {

    }
}
