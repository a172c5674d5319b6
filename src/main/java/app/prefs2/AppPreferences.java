/*
 * Supplies preference keys and the preferences file through a lazily created singleton. The file
 * name and the sorter and saved-remotes keys derive from AppConfig's base name, while the other
 * keys are fixed strings. initialize opens the file in private mode and stores it in a static
 * field that setLastClosedActivity writes to, so initialize must run before any write.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.prefs.AppSettingsHost;

public class AppPreferences implements AppSettingsHost {

    private static AppPreferences instance;
    /**
     * Static, so all callers share it, and only initialize assigns it.
     */
    private static SharedPreferences prefs;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    @NotNull
    @Override
    public String getSorterKey() {
        // For a base name of "demo" this returns "demo_remotes_sorter".
        return AppConfig.INSTANCE.getBaseName() + "_remotes_sorter";
    }

    @NonNull
    @Override
    public String getPremiumKey() {
        return "premium_user";
    }

    @NotNull
    @Override
    public String getSavedRemotesKey() {
        return AppConfig.INSTANCE.getBaseName() + "_saved_remotes";
    }

    @Override
    public String getStartupCountKey() {
        return "startupCount";
    }

    @Override
    public String getEmitterKey() {
        return "emitterDefined";
    }

    @Override
    @NonNull
    public String getPrefsName() {
        return AppConfig.INSTANCE.getBaseName();
    }

    @Override
    public void setLastClosedActivity(@NonNull String activityName) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putString("last_closed_activity", activityName).apply();
    }

    //region Private

    private AppPreferences() {
    }

    //endregion

    //region Public

    public void initialize(@NonNull Context context) {
        prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    //endregion
}
