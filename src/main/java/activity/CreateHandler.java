/*
 * Logs the main activity's creation to analytics and to the Android log under the lifeecycle tag.
 */
package activity;

import android.util.Log;

import analytics.Analytics;
import app.remote7.MainController;

public class CreateHandler {

    private final MainController controller;

    public CreateHandler(MainController mainController) {
        this.controller = mainController;
    }

    public void onCreate() {

        Analytics.log("[Activity Main] onCreate");

        Log.i("lifeecycle", "onCreate: ");
    }

}
