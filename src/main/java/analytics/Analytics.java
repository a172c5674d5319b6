package analytics;

import android.util.Log;

/**
 * The app's event log: every message and event goes to Logcat.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void track(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }
}
