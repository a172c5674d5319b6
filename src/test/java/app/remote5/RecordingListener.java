/*
 * Records every report an adapter makes to it in public fields the tests read directly: selected
 * items, dialog actions, connection messages, and counts of failures and disconnects. Each dialog
 * handed over is also shown through AppDialog on the given activity, with this object as its
 * callback. The static await lets a test wait for callbacks that arrive on the Robolectric main
 * looper.
 */
package app.remote5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.welvazo.generalremotelib.remotes.ElvoViaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gid.AppDialog;
import app.gid.DialogActions;
import app.gid.DialogCallback;

/**
 * The search presenter's part for the adapter tests: records what an adapter reports and shows the
 * dialogs it hands over, as the presenter does.
 */
public class RecordingListener implements ConnectionListener, DialogCallback {
    public final List<ElvoViaItem> items = new ArrayList<>();
    public final List<DialogActions> dialogs = new ArrayList<>();
    public final List<String> connected = new ArrayList<>();
    public int failures;
    public int disconnects;
    private final Activity activity;

    public RecordingListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the main looper until the condition holds or about 10 s have passed.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper so posted callbacks run, then sleeps 20 ms; after 1200
        // rounds (24 s of sleep alone) it stops without throwing, leaving the test's own assertion
        // to fail.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs once more after the loop, so work posted in the last round, or when the condition
        // already held at entry, still runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override public Context getContext() { return activity; }

    @Override
    public void setDialogActions(DialogActions dialogActions) {
        dialogs.add(dialogActions);
        new AppDialog(activity, dialogActions, this).show();
    }

    @Override public void onConnectionLost() { disconnects++; }
    @Override public void onRemoteSelected(ElvoViaItem item) { items.add(item); }
    @Override public void onAdapterSearchDone() { }
    @Override public void onSearchStop() { }
    @Override public void onDeviceConnected(String message) { connected.add(message); }
    /**
     * Only the count is kept; the code and message are dropped.
     */
    @Override public void onConnectionAttemptFailed(Integer code, String message) { failures++; }
    @Override public void onFinished() { }
    @Override public void onDialogShown() { }
    @Override public void onDialogDismissed() { }
}
