package topbar;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.drawer.DrawerController;
import app.remote7.AppStrings;
import billing2.BillingManager;

/**
 * The activity's action bar as the drawer's top bar: title, drawer button, visibility.
 * start() runs on the loader's worker thread, so it only looks the bar up.
 */
public class TopBar {

    private final Activity activity;
    private final DrawerController drawer;
    private ActionBar actionBar;

    public TopBar(Activity activity, DrawerController drawer) {
        this.activity = activity;
        this.drawer = drawer;
    }

    public void start() {
        if (activity instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }
    }

    public void setupTitle() {
        // actionBar is null until start() has run, and stays null for an activity that isn't an
        // AppCompatActivity or has no action bar, so every method here then does nothing.
        if (actionBar == null) return;
        actionBar.setTitle(activity.getString(AppStrings.app_name));
        // A null subtitle clears it, so losing the premium state removes the label on the next
        // call.
        actionBar.setSubtitle(BillingManager.isPremium() ? "Premium" : null);
    }

    /**
     * The home button opens the drawer (the activity forwards android.R.id.home).
     */
    public void setupActions() {
        if (actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public void setVisible(boolean visible) {
        if (actionBar == null) return;
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    public void hide() {
        setVisible(false);
    }

    public void setEnabled(boolean enabled) {
        if (actionBar == null) return;
        // Turning this off disables the drawer button and hides its indicator together.
        actionBar.setHomeButtonEnabled(enabled);
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void refresh() {
        // Re-reads the premium state through setupTitle, so the subtitle follows it.
        setupTitle();
    }

    public DrawerController getDrawer() {
        return drawer;
    }
}
