/*
 * Undoes on pause what ResumeHandler sets up on resume: pauses the host state, unregisters the
 * headset and network receivers, drops the network observers, notifies an optional pause listener
 * and disables orientation locking.
 */
package activity;

import analytics.Analytics;
import app.remote7.MainController;
import network.NetworkReceiver;

public class PauseHandler {

    private final MainController controller;

    public PauseHandler(MainController mainController) {
        this.controller = mainController;
    }

    public void onPause() {

        Analytics.log("[Activity Main] onPaused");
        controller.getHost().getState().pause();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets pause finish, but any network step after the line that threw
        // is skipped.
        try {
            controller.getActivity().unregisterReceiver(controller.getHeadsetReceiver().getPlugReceiver());
            NetworkReceiver.getInstance().clearObservers();
            NetworkReceiver.getInstance().unregister(controller.getActivity());
        } catch (IllegalArgumentException ignored) {
        }
        if (controller.getPauseListener() != null) controller.getPauseListener().onPause();
        if (controller.getOrientationLocker() != null) {
            controller.getOrientationLocker().disable();
        }
    }
}
