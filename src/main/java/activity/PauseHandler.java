package activity;

import analytics.Analytics;
import app.remote7.MainController;
import network.NetworkReceiver;

public class PauseHandler {

    private final MainController activity;

    public PauseHandler(MainController mainController) {
        this.activity = mainController;
    }

    public void onPause() {

        Analytics.log("[Activity Main] onPaused");
        activity.getHost().getState().pause();

        try {
            activity.getActivity().unregisterReceiver(activity.getHeadsetReceiver().getPlugReceiver());
            NetworkReceiver.getInstance().clearObservers();
            NetworkReceiver.getInstance().unregister(activity.getActivity());
        } catch (IllegalArgumentException ignored) {
        }
        if (activity.getPauseListener() != null) activity.getPauseListener().onPause();
        if (activity.getOrientationLocker() != null) {
            activity.getOrientationLocker().disable();
        }
    }
}
