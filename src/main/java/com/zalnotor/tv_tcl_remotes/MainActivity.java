/*
 * Entry activity that owns one MainController and relays work to it. Each lifecycle callback calls
 * super first and then a short-lived handler object, which wraps the controller in every callback
 * but onDestroy. Back presses go through a BackPressHandler that gets this activity as its
 * listener and closes it through onBackStackEmpty. As ControllerHost it answers the controller's
 * questions about the app, and as RemoteCallback it turns screen events into controller calls.
 */
package com.zalnotor.tv_tcl_remotes;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import java.lang.ref.WeakReference;

import activity.BackPressHandler;
import activity.CreateHandler;
import activity.DestroyHandler;
import activity.PauseHandler;
import activity.ResumeHandler;
import activity.StopHandler;
import app.prefs.AppPrefs;
import app.privacy.PrivacyDialog;
import app.remote3.RemoteCallback;
import app.remote4.RemoteConfigManager;
import app.remote7.AppHost;
import app.remote7.ControllerHost;
import app.remote7.LayoutRes;
import app.remote7.MainController;
import lifecycle.LifecycleTracker;

/**
 * Launcher: creates MainController and hands it the activity's lifecycle.
 */
public class MainActivity extends AppCompatActivity implements ControllerHost, RemoteCallback, BackPressHandler.BackStackEmptyListener {

    private MainController mc;
    private BackPressHandler backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMain);
        // The flag tells the controller whether this is a fresh start or a re-creation with saved
        // state, such as after a rotation.
        mc = new MainController(this, savedInstanceState == null);
        new CreateHandler(mc).onCreate();
        backPressHandler = new BackPressHandler(mc, this);
        // Checked on every onCreate, so the dialog comes back on each re-creation until consent is
        // stored.
        if (!AppPrefs.getInstance().isPrivacyPolicyConsent()) {
            new PrivacyDialog(this, mc).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new ResumeHandler(mc).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        new PauseHandler(mc).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StopHandler(mc).onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the other lifecycle handlers, this one is not given the controller.
        new DestroyHandler().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the handler alone decides whether the activity
        // closes.
        backPressHandler.onBackPressed();
    }

    /**
     * The top bar's home button opens the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mc.openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackStackEmpty() {
        finish();
    }

    // ControllerHost

    @Override
    public AppHost getHost() {
        // The cast throws ClassCastException unless the Application class implements AppHost.
        return (AppHost) getApplication();
    }

    @Override
    public LifecycleTracker getState() {
        return LifecycleTracker.getInstance();
    }

    @Override
    public int getAppId() {
        // The app's Linux user id, not a resource id.
        return getApplicationInfo().uid;
    }

    @Override
    public int getAppName() {
        // A string resource id, not the text; the caller resolves it.
        return R.string.app_name;
    }

    @Override
    public int getVersionCode() {
        try {
            // The int versionCode from the package manager; 0 is returned if the lookup of this
            // package fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Both ControllerHost and RemoteCallback declare onClose. MainController.hideHost() ends here,
     * so RemoteCallback's forward to hideHost() is this body: the app data was cleared, the
     * activity closes.
     */
    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void refreshUi() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public WeakReference<Activity> getActivityRef() {
        // A fresh weak reference on each call, so holders don't keep the activity from being
        // collected.
        return new WeakReference<Activity>(this);
    }

    @Override
    public int getMode() {
        // The whole uiMode bit field, with the type and night bits together; callers mask what
        // they need.
        return getResources().getConfiguration().uiMode;
    }

    @Override
    public int getStartCount() {
        return AppPrefs.getInstance().getRestartsInSession();
    }

    @Override
    public int getLaunchCount() {
        return AppPrefs.getInstance().getLaunchCount();
    }

    // RemoteCallback

    @Override
    public void onRemoteSelected(RemoteObj r) {
        mc.openRemote(r);
    }

    @Override
    public void onRemoteNotListed() {
        mc.openMissingTvForm();
    }

    @Override
    public void onCompanyChosen(String company, String category) {
        // null is passed as the last argument, here and in onCategoryChosen.
        mc.showRemoteSelect(company, category, null);
    }

    @Override
    public void onRefresh() {
        // A refresh only opens the drawer.
        mc.openDrawer();
    }

    @Override
    public void onScreenShown(String tag) {
        mc.onScreenShown(tag);
    }

    @Override
    public void onCategoryChosen(String category) {
        mc.showCompanySelect(category, null);
    }

    @Override
    public RemoteConfigManager getDatabase() {
        return mc.getRemoteConfigManager();
    }
}
