package activity;

import android.util.Log;

import analytics.Analytics;
import app.prefs.AppPrefs;
import app.remote7.MainController;
import network.NetworkReceiver;

public class ResumeHandler {

    private final MainController activity;
    private static boolean restartPending;

    private static boolean exitOnResume;

    public void onResume() {
        Log.i("lifeecycle", "onResume: ");

        Analytics.log("[Activity Main] onResume");
        StopHandler.setStopped(false);

        refreshState();

        if (exitOnResume) {
            exitOnResume = false;
            System.exit(0);
            return;
        }


        try {
            activity.getActivity().registerReceiver(activity.getHeadsetReceiver().getPlugReceiver(), activity.getHeadsetReceiver().getFilter());
            NetworkReceiver.getInstance().register(activity.getActivity());
        } catch (IllegalArgumentException ignored) {
        }

        NetworkReceiver.getInstance().addObserver(activity);
        if (activity.getOrientationLocker() != null) activity.getOrientationLocker().enable();

        if (activity.getLoadingDialog() != null) activity.getLoadingDialog().show();

        if (restartPending) {
            activity.popAllBackStack();
            restartPending = false;
        }

        AppPrefs.getInstance().setSelectedRemote(activity.getActivity().getClass().getSimpleName());
    }

    private void refreshState() {
        if (activity.getHost().getState().isEnabled()) {
            activity.getHost().getState().setActive(true);
        }
        activity.getHost().getState().resume();
    }


    public ResumeHandler(MainController mainController) {
        this.activity = mainController;
    }

    public static void setRestartPending(boolean restartPending) {
        ResumeHandler.restartPending = restartPending;
    }

    public static void setExitOnResume(boolean exitOnResume) {
        ResumeHandler.exitOnResume = exitOnResume;
    }


}
