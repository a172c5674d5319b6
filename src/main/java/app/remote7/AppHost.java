/*
 * Calls an application object provides; RemoteSorterPrefs casts the application context to it to
 * get the preferences name.
 */
package app.remote7;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.AppSettingsHost;
import app.settings.AppSettings;

public interface AppHost {
    boolean isReady();

    void setBusy(Boolean aBoolean);

    FirebaseAnalytics getAnalytics();

    AppSettings getSettings();

    void refresh();

    void reload();

    AppSettingsHost getPrefs();
}
