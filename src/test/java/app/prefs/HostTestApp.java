package app.prefs;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs2.AppPreferences;
import app.remote7.AppHost;
import app.settings.AppSettings;
import remoteconfig.RemoteConfigProvider;

/**
 * The Application the prefs tests run in: the AppHost that AppPrefs casts the Application to, with
 * the app's own AppPreferences and settings (App.kt is not in the build yet).
 */
public class HostTestApp extends Application implements AppHost {

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences are initialised here, before any test builds AppPrefs on them.
        AppPreferences.getInstance().initialize(this);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setBusy(Boolean aBoolean) {
    }

    @Override
    public FirebaseAnalytics getAnalytics() {
        // Tests have no analytics, so callers get null here.
        return null;
    }

    @Override
    public AppSettings getSettings() {
        // The settings come from the remote config provider, as AppSettings.
        return RemoteConfigProvider.getInstance();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reload() {
    }

    @Override
    public AppSettingsHost getPrefs() {
        return AppPreferences.getInstance();
    }
}
