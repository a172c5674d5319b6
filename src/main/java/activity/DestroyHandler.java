/*
 * Logs the activity's destruction and resets the static BaseFragment.ready flag to false.
 */
package activity;

import analytics.Analytics;
import app.remote3.BaseFragment;

public class DestroyHandler {
    public void onDestroy() {

        Analytics.log("[Activity Main] onDestroy");
        BaseFragment.ready = false;
    }
}
