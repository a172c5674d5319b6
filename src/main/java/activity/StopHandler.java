/*
 * Records that the activity stopped and informs the LifecycleTracker. It keeps a static stopped
 * flag that isStopped exposes and that ResumeHandler.onResume clears.
 */
package activity;

import android.util.Log;

import analytics.Analytics;
import app.remote7.MainController;
import lifecycle.LifecycleTracker;

public class StopHandler {

    private final MainController controller;

    public void onStop() {
        Analytics.log("[Activity Main] onStop");

        LifecycleTracker.getInstance().onStop();
        setStopped(true);
        Log.i("lifeecycle", "onStop: ");
    }

    /**
     * Static, so the flag is shared by every instance and can be read without a handler reference.
     */
    private static boolean stopped;


    public StopHandler(MainController mainController) {
        this.controller = mainController;

    }

    public static boolean isStopped() {

        return stopped;
    }

    public static void setStopped(boolean stopped) {
        StopHandler.stopped = stopped;
    }
}
