package app.remote.smart;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks whether the user has a smart device (the question comes from the listener) and reports
 * the answer.
 */
public class ElvoViaDialog {

    private final Context context;
    private final DialogListener listener;

    public interface DialogListener {
        void onElvoViaDialogResult(boolean clickedYes);

        void onIrGaveUp();

        String getSmartDeviceQuestion();
    }

    public ElvoViaDialog(Context context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(listener.getSmartDeviceQuestion())
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onElvoViaDialogResult(true);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onElvoViaDialogResult(false);
                    }
                })
                .show();
    }
}
