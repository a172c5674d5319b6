package app.prefs;

import androidx.annotation.NonNull;

/**
 * The preference file name and the keys whose names differ per app; implemented by AppPreferences
 * and handed out by AppHost.getPrefs().
 */
public interface AppSettingsHost {

    @NonNull
    String getSorterKey();

    @NonNull
    String getPremiumKey();

    @NonNull
    String getSavedRemotesKey();

    String getStartupCountKey();

    String getEmitterKey();

    @NonNull
    String getPrefsName();

    void setLastClosedActivity(@NonNull String activityName);
}
