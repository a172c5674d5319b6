/*
 * Starts and supervises the remote-configuration manager. initSearch is the entry point: it
 * records a restart count, starts a 30-second timeout, and either starts the manager at once when
 * an access key is set or waits for applySettings to report back through onReversePortrait.
 * Starting creates two credential providers, registers two S3 stream fetchers with TvRemoteHelper,
 * builds the static manager and asks the callback for the download dialog, whose
 * showDownloadDialog cancels the timeout. The manager field is static and shared with setManager
 * and getManager, and a non-null manager makes initSearch return early.
 */
package app.remote;

import android.content.Context;
import android.os.Handler;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;
import com.threeplay.android.ui.ProgressDialogController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import analytics.Analytics;
import app.prefs.AppPrefs;
import app.remote4.RemoteConfigManager;
import app.remote7.AppStrings;
import app.remote7.MainController;
import app.settings.ConfigListener;
import app.tvremote.ManagerHolder;
import app.tvremote.TvRemoteHelper;
import audio.AudioUtils;
import logging.LogManager;
import state.StateProvider;
import storage.S3StreamFetcher;

public class RemoteManager implements ConfigListener {

    /**
     * Set only by setManager; once true, startTimer posts no timeout.
     */
    private static boolean initialized;
    private static RemoteConfigManager manager;
    private AWSCredentialsProvider credentialsProvider;
    private AWSCredentialsProvider secondaryCredentialsProvider;
    /**
     * Held weakly so this object does not keep the controller reachable; initSearch stores it.
     */
    private WeakReference<MainController> activityRef;
    private ProgressDialogController progressDialog;
    private RemoteCallback callback;
    /**
     * Runs 30 seconds after startTimer unless cancelTimer removes it first (the manager was not set
     * up by then), forces the clear-and-restart path and gives up through the callback's onClose.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Analytics.track("download timer finished running and havent dismissed. deleting app data and restarting");
            clearCacheAndRestart(true);
            callback.onClose();
        }
    };
    private Handler handler;


    /**
     * Order matters: fetchers are registered before TvRemoteHelper is initialised and the manager
     * built, so the fetcher callback can fill them in. It ends by requesting the download dialog
     * and then calling clearCacheAndRestart(false), which clears data only when no download has
     * completed and the launch count is above 1.
     */
    private void initManager(ProgressDialogController progressDialog) {
        registerFetchers();

        activityRef.get().getActivity().setVolumeControlStream(AudioUtils.getVolumeStream());
        LogManager.getInstance().add(new LogManager.Target("Logger"));

        ArrayList<String> allRemoteNames = AssetUtils.listAssetNames(activityRef.get().getContext(), "remotes");
        TvRemoteHelper.setPendingNames(allRemoteNames);

        Logger.log("local remotes thumbnail list:");
        for(String name: allRemoteNames) {
            Logger.log("assest: " + name);
        }

        TvRemoteHelper.initForPackage(activityRef.get().getActivity());
        manager = TvRemoteHelper.getManager(activityRef.get(), progressDialog);
        // default to English
        manager.setVersion("en");

        Analytics.track("Manager ready, Is it null tho? " + (manager == null));
        // The download dialog cancels the timeout started in initSearch.
        callback.onDownloadRequested();

        clearCacheAndRestart(false);

    }

    /**
     * The fetchers are registered only when TvRemoteHelper reports its fetcher ready. Each reads
     * its fetch name, bucket and endpoint from the settings at that moment and uses a credential
     * provider from createCredentials, which must run first.
     */
    private void registerFetchers() {
        TvRemoteHelper.setReadyProvider(new StateProvider());
        TvRemoteHelper.setFetcherCallback(new TvRemoteHelper.FetcherCallback() {
            @Override
            public void onFetcherReady(RoutableResourceFetcher fetcher) {
                fetcher.register(
                        MainController.getSettings().getPrimaryFetchName(),
                        new S3StreamFetcher(credentialsProvider,
                                MainController.getSettings().getBucketName(),
                                MainController.getSettings().getS3Endpoint())
                );
                fetcher.register(
                        MainController.getSettings().getSecondaryFetchName(),
                        new S3StreamFetcher(secondaryCredentialsProvider,
                                MainController.getSettings().getSecondaryBucketName(),
                                MainController.getSettings().getS3Endpoint())
                );
            }
        });
    }

    public static void setManager(RemoteConfigManager.RemoteListener listener, ProgressDialogController progressDialog) {
            initialized = true;
            manager = TvRemoteHelper.getManager(listener, progressDialog);
    }

    /**
     * The anonymous credential objects read the keys from the settings on each call, so the
     * providers see later changes to the settings.
     */
    private void createCredentials() {
        credentialsProvider = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return MainController.getSettings().getAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return MainController.getSettings().getSecretKey();
            }
        });
        secondaryCredentialsProvider = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return MainController.getSettings().getSecondaryAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return MainController.getSettings().getSecondarySecretKey();
            }
        });
    }

    private void startManager(ProgressDialogController p) {
        createCredentials();
        initManager(p);
    }

    @Override
    public void ensureStarted() {
        // Restarts setup only when an access key exists and no manager was built; it reuses the
        // progress dialog saved by initSearch.
        if(hasAccessKey() && manager == null) {
            // restart the start up process
            createCredentials();
                initManager(progressDialog);
        }
    }

    /**
     * Returns at once when no timer is pending; otherwise it removes the posted task and clears
     * both fields, so the timeout cannot fire afterwards.
     */
    public void cancelTimer() {
        if(handler == null) return;
        handler.removeCallbacks(timeoutTask);
        timeoutTask = null;
        handler = null;
    }

    /**
     * The message is printed before the check, so it appears even when setManager has already
     * marked setup done and no timer is posted.
     */
    public void startTimer() {
        System.out.println("download start timer stopped!");
        if(initialized) return;
        handler = new Handler();
        handler.postDelayed(timeoutTask, 30000);
    }

    public void initSearch(WeakReference<MainController> activityRef, boolean hasDownloaded,
                           final ProgressDialogController p, final RemoteCallback callback) {
        // Runs setup once: while the static manager exists, repeated calls do nothing, not even
        // bump the restart counter.
        if(manager != null) return;
        startTimer();
        this.activityRef = activityRef;
        this.progressDialog = p;
        this.callback = callback;
        // Example: a stored count of 2 becomes 3, and 3 is what gets tracked.
        int timesInvoked = AppPrefs.getInstance().getRestartsInSession();
        AppPrefs.getInstance().setRestartsInSession(timesInvoked + 1);
        Analytics.track(String.format("Manager initSearchAdapter count (restarts did in this session): %s", timesInvoked + 1));
        if(hasAccessKey()) {
            startManager(p);
        } else {
            // Without a key, setup waits for applySettings to report; only onReversePortrait
            // starts the manager, and onPortrait does nothing.
            MainController.getSettings().applySettings(new ScreenOrientationListener() {
                @Override
                public void onPortrait() {

                }

                @Override
                public void onReversePortrait() {
                    startManager(p);
                }
            });
        }
    }


    public void showDownloadDialog(Context context, ProgressDialogController progressDialog) {
        cancelTimer();
        System.out.println("download dialog initiated!");
        ManagerHolder.startCurrentEvent(progressDialog, context.getResources().getString(AppStrings.downloadingRemotes));
    }

    /**
     * Returns without clearing when downloads once completed or the launch count is 1 or less,
     * unless forced. Example: launch count 3 with no completed download clears even when not
     * forced; count 1 clears only when forced, as the timeout does.
     */
    public void clearCacheAndRestart(boolean forced) {
        AppPrefs prefs = AppPrefs.getInstance();
        int launchCount = AppPrefs.getInstance().getLaunchCount();

        if(prefs.isDownloadRemotesOnceComplete() || launchCount <= 1) {
            if(!forced) {
                return;
            }
        }

        Analytics.track("CLEARING CACHE");
        ActivityUtils.clearAppData(activityRef.get().getActivity().getApplicationContext());
        activityRef.get().hideHost();
        Analytics.track("RESTART APP");

    }

    public interface RemoteCallback {
        void onDownloadRequested();

        void onClose();
    }

    public static RemoteConfigManager getManager() {
        return manager;
    }

    /**
     * Both a null key and an empty key count as missing.
     */
    private boolean hasAccessKey() {
        return MainController.getSettings().getAccessKey() != null &&
                !MainController.getSettings().getAccessKey().isEmpty();
    }

}
