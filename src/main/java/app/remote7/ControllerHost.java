package app.remote7;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Supplies the activity, app host and launch counters to MainController.
 */
public interface ControllerHost {
    AppHost getHost();

    int getAppId();

    int getAppName();

    int getVersionCode();

    void onClose();

    void refreshUi();

    WeakReference<Activity> getActivityRef();

    int getMode();

    int getStartCount();

    int getLaunchCount();


}
