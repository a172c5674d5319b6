package toggles;

import app.prefs.AppPrefs;

/**
 * Keeps the stored top bar toggle state in step with the top bar.
 */
public final class ToggleHelper {

    private ToggleHelper() {
    }

    public static void apply(boolean isVisible) {
        // Only stores the flag; showing or hiding the bar itself is left to the caller.
        AppPrefs.getInstance().setTopBarVisible(isVisible);
    }
}
