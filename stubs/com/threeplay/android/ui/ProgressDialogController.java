// Stand-in for the ThreePlay remote engine's ProgressDialogController (com.threeplay.android.ui, not
// served): a progress dialog that follows a ProgressObservable until it completes.
package com.threeplay.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import app.events.Observable;
import app.events.ProgressObservable;

public class ProgressDialogController implements Observable.Observer<ProgressObservable.ProgressInfo> {
    // app.progress.ProgressAnimator finds this field by name and calls setMax, setProgress and
    // getProgress on it through reflection.
    private final ProgressDialog progress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressObservable source;

    public ProgressDialogController(Activity activity) {
        progress = new ProgressDialog(activity);
        progress.setCancelable(false);
        progress.setMax(100);
    }

    /**
     * Shows the dialog in the given ProgressDialog style with the title as its message, and follows
     * the source in percent until it reports COMPLETED, then dismisses it. Call on the main thread.
     */
    public void start(int style, String title, ProgressObservable source) {
        stopFollowing();
        progress.setProgressStyle(style);
        progress.setMessage(title);
        progress.setProgress(0);
        progress.show();
        this.source = source;
        source.addObserver(this);
    }

    private synchronized void stopFollowing() {
        if (source != null) {
            source.removeObserver(this);
            source = null;
        }
    }

    @Override
    public void onObservableEvent(Observable<ProgressObservable.ProgressInfo> obj, final ProgressObservable.ProgressInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (info.getState()) {
                    case MESSAGE:
                        progress.setMessage(info.getMessage());
                        break;
                    case PROGRESS:
                        if (info.getMax() > 0) {
                            progress.setProgress(info.getProgress() * 100 / info.getMax());
                        }
                        break;
                    case COMPLETED:
                        stopFollowing();
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        break;
                }
            }
        });
    }
}
