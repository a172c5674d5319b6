/*
 * Runs the main activity's resume steps against the shared MainController: clears the stop flag,
 * reactivates and resumes the host state, registers the headset and network receivers, adds the
 * controller as network observer, re-enables orientation locking and shows any loading dialog. Two
 * static flags set from elsewhere each change one resume: exitOnResume ends the process, and
 * restartPending pops the whole back stack. The activity's simple class name is then stored as the
 * selected remote.
 */
package activity;

import android.util.Log;

import analytics.Analytics;
import app.prefs.AppPrefs;
import app.remote7.MainController;
import network.NetworkReceiver;

public class ResumeHandler {

    private final MainController controller;
    /**
     * Static, so a request made through setRestartPending applies to the next resume of whichever
     * instance runs; it is cleared after one use.
     */
    private static boolean restartPending;

    private static boolean exitOnResume;

    public void onResume() {
        Log.i("lifeecycle", "onResume: ");

        Analytics.log("[Activity Main] onResume");
        StopHandler.setStopped(false);

        refreshState();

        // The flag is reset before exiting, and the check comes before any receiver is registered,
        // so an exit leaves nothing registered by this call.
        if (exitOnResume) {
            exitOnResume = false;
            System.exit(0);
            return;
        }


        // If the headset registration throws, the network registration is skipped; the observer is
        // still added below.
        try {
            controller.getActivity().registerReceiver(controller.getHeadsetReceiver().getPlugReceiver(), controller.getHeadsetReceiver().getFilter());
            NetworkReceiver.getInstance().register(controller.getActivity());
        } catch (IllegalArgumentException ignored) {
        }

        NetworkReceiver.getInstance().addObserver(controller);
        if (controller.getOrientationLocker() != null) controller.getOrientationLocker().enable();

        if (controller.getLoadingDialog() != null) controller.getLoadingDialog().show();

        if (restartPending) {
            controller.popAllBackStack();
            restartPending = false;
        }

        AppPrefs.getInstance().setSelectedRemote(controller.getActivity().getClass().getSimpleName());
    }

    private void refreshState() {
        // Only an enabled state is marked active again; resume runs either way.
        if (controller.getHost().getState().isEnabled()) {
            controller.getHost().getState().setActive(true);
        }
        controller.getHost().getState().resume();
    }


    public ResumeHandler(MainController mainController) {
        this.controller = mainController;
    }

    public static void setRestartPending(boolean restartPending) {
        ResumeHandler.restartPending = restartPending;
    }

    public static void setExitOnResume(boolean exitOnResume) {
        ResumeHandler.exitOnResume = exitOnResume;
    }


}
