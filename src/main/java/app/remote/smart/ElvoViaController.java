package app.remote.smart;

import android.content.Context;

/**
 * The IR snack bar's last step: offers the smart remote; declining means IR gave up.
 */
public class ElvoViaController {

    private final Context context;
    private final ElvoViaDialog.DialogListener listener;
    private final String remoteKey;

    public ElvoViaController(Context context, ElvoViaDialog.DialogListener listener, String remoteKey) {
        this.context = context;
        this.listener = listener;
        this.remoteKey = remoteKey;
    }

    public void showElvoViaDialog() {
        new ElvoViaDialog(context, listener).show();
    }

    public void onElvoViaDeclined() {
        listener.onIrGaveUp();
    }

    /**
     * The type of the remote the snack bar belongs to.
     */
    public String getRemoteType() {
        return remoteKey;
    }
}
