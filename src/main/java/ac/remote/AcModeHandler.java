/*
 * Applies what the current mode implies: the remote's degree, the controller's degree limits, and
 * the view's degree text and mode sign. setModeNames must be called before applyMode, because
 * applyMode indexes the names by the remote's mode index.
 */
package ac.remote;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

public class AcModeHandler {
    private final AcRemoteView view;
    private final AcRemoteController controller;
    private String[] modeNames;

    public AcModeHandler(AcRemoteController controller, AcRemoteView view) {
        this.view = view;
        this.controller = controller;
    }

    /**
     * AI mode switches the remote to its AI degree and narrows the allowed range to -2..2.
     */
    private void applyAi(ACRemoteObj remote) {
        remote.switchToAIDegree();
        controller.setMaxLimit(2);
        controller.setMinLimit(-2);
    }

    /**
     * Restores the last known degree and widens the limits back to the configured minimum and
     * maximum.
     */
    private void applyLastDegree(ACRemoteObj remote) {
        remote.setDegree(remote.getLastKnownDegree());
        controller.setMaxLimit(controller.getMaxDegree());
        controller.setMinLimit(controller.getMinDegree());
    }

    public void applyMode(ACRemoteObj remote) {
        String modeName = modeNames[remote.getModeIdx()];
        // A letter other than C, H, A or W changes neither the degree nor the limits, but the mode
        // sign below is still updated.
        switch (modeName) {
            case "C":
            case "H":
                applyLastDegree(remote);
                view.updateDegree();
                break;
            case "A":
                applyAi(remote);
                view.updateDegree();
                break;
            case "W":
                applyLastDegree(remote);
                view.updateDegree();
                // Without wind degrees, the number just drawn is replaced by "--" and the mode
                // sign is hidden.
                if (!remote.hasWindDegrees()) {
                    view.showUnknownTemp();
                }
                break;
        }
        view.updateModeIcon(modeName);
    }

    public void setModeNames(String[] names) {
        this.modeNames = names;
    }
}
