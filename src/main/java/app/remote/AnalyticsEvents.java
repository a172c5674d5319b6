/*
 * Builds Firebase Analytics parameter bundles and logs events with them. Every bundle builder
 * starts from addCommonParams, which stamps the same three flags read from AppPrefs and
 * BillingManager, then adds its own keys; logEvent sends an event name with such a bundle through
 * the FirebaseAnalytics instance for the given context.
 */
package app.remote;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.AppPrefs;
import billing2.BillingManager;

public class AnalyticsEvents {

    public static String SESSION_ENDED_EVENT = "actual_remote_session_ended";
    public static String SAVED_TO_FAV_EVENT = "remote_saved_to_fav";

    /**
     * Puts the remote id, click count and session length in seconds after the common flags, and
     * echoes both numbers to Logger.
     */
    public static Bundle sessionBundle(String remoteId, int clickCount, int sessionTimeInSeconds) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("remote_id", remoteId);
        bundle.putInt("session_clicks", clickCount);
        bundle.putInt("session_seconds", sessionTimeInSeconds);
        Logger.log("session_seconds: " + sessionTimeInSeconds);
        Logger.log("session_clicks: " + clickCount);
        return bundle;
    }

    public static Bundle companyBundle(String company) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("companyName", company);
        return bundle;
    }

    public static Bundle baseBundle() {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);

        return bundle;
    }

    /**
     * Reads the prefs and premium state at call time, so each bundle carries the values from when
     * it was built, not from when the event is later logged.
     */
    private static void addCommonParams(Bundle bundle) {
        AppPrefs appPrefs = AppPrefs.getInstance();

        bundle.putBoolean("internal_ir_defined", appPrefs.getConfigFlag());
        bundle.putBoolean("external_ir_activated", appPrefs.isExternalIrChecked());
        bundle.putBoolean("premium_user", BillingManager.isPremium());
        Logger.log("internal_ir_defined: " + appPrefs.getConfigFlag());
    }

    public static Bundle missingCompanyBundle(String company) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("missing_remote_company", company);
        return bundle;
    }

    public static Bundle favouriteBundle(String id, String name) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("remote_id", id);
        bundle.putString("user_fav_remote_name", name);
        return bundle;
    }

    /**
     * Obtains the FirebaseAnalytics instance from the context on each call; the event name and
     * bundle pass through unchanged.
     */
    public static void logEvent(Context context, String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
