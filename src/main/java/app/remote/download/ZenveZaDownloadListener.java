/*
 * Reacts to the end of a remote download. On success it records the remote's id as downloaded and
 * hands the remote to the navigator. On failure it shows a toast through the activity, if that is
 * still reachable. The progress animator is set active on both paths, and the remote used is
 * whichever setRemote left current when the download finishes.
 */
package app.remote.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import analytics.Analytics;
import app.download.DownloadCallback;
import app.progress.ProgressAnimator;
import app.remote.ActivityUtils;
import app.remote.Logger;
import app.remote3.RemoteCallback;
import app.remote7.AppStrings;
import app.prefs.AppPrefs;

import java.lang.ref.WeakReference;

public class ZenveZaDownloadListener implements DownloadCallback {
    private final ProgressAnimator progressController;
    private final RemoteCallback navigator;
    private final Handler mainHandler;
    private RemoteObj remote;
    /**
     * A weak reference does not keep the activity from being garbage collected while a download
     * runs.
     */
    private final WeakReference<Activity> activityRef;

    public ZenveZaDownloadListener(RemoteCallback navigator, RemoteObj remote, Activity activityContext, ProgressAnimator progressAnimator) {
        this.remote = remote;
        // Bound to the main Looper, so the failure toast runs on the UI thread whatever thread
        // reports the result.
        mainHandler = new Handler(Looper.getMainLooper());
        this.navigator = navigator;
        activityRef = new WeakReference<>(activityContext);
        this.progressController = progressAnimator;
    }

    @Override
    public void onDownloadFinished(final boolean downloaded) {
        Analytics.log("[Remote Select Frag] remote downloaded? "+ downloaded);
        progressController.setActive(true);
        if (downloaded) {
            // Marked downloaded before navigating, so the remote opens without a second download.
            AppPrefs.getInstance().addDownloadedRemote(remote.getRemoteId());
            navigator.onRemoteSelected(remote);
        } else {
            // The toast is posted only if the activity is still reachable when the result arrives.
            if(activityRef.get() != null)
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.showToast(activityRef.get(),  activityRef.get().getString(AppStrings.downloadFailedText));
                    }
                });
            Logger.log("download failed for some reason");
        }
    }

    public void setRemote(RemoteObj remote) {
        this.remote=remote;
    }

}
