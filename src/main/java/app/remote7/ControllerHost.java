/*
 * Calls a screen provides to the MainController it owns: the controller reads its AppHost and
 * activity reference from it, and hideHost calls its onClose.
 */
package app.remote7;

import android.app.Activity;

import java.lang.ref.WeakReference;

import lifecycle.LifecycleTracker;

public interface ControllerHost {
    AppHost getHost();

    int getAppId();

    int getAppName();

    int getVersionCode();

    void onClose();

    void refreshUi();

    WeakReference<Activity> getActivityRef();

    int getMode();

    int getStartCount();

    int getLaunchCount();

    /**
     * Foreground state that PauseHandler and ResumeHandler pause and resume.
     */
    LifecycleTracker getState();


}
