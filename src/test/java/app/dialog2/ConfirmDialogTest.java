/*
 * Checks two dialog behaviours under Robolectric. ConfirmDialog's positive button dismisses the
 * dialog before its listener runs, and its negative button only dismisses. An AppDialog with an
 * InputDialogPresenter that is closed by back reports a cancel and submits no text. The main
 * looper is idled after each show and click so that queued dialog work has run before the asserts.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.InputDialogPresenter;
import app.dialog.TextSubmitCallback;
import app.gid.AppDialog;
import app.gid.DialogCallback;
import app.remote7.AppIds;
import app.remote7.LayoutRes;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmClosesTheDialogBeforeTheListenerRuns_cancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> showingWhenConfirmed = new ArrayList<>();
        // A one-element array lets the lambda reach the dialog it is passed to, because the array
        // is final before dialog[0] is assigned.
        ConfirmDialog[] dialog = new ConfirmDialog[1];
        // The listener records isShowing at the moment it runs, so a recorded false proves that
        // the dismissal happened first.
        dialog[0] = new ConfirmDialog(activity, () -> showingWhenConfirmed.add(dialog[0].isShowing()));

        dialog[0].show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog[0].isShowing());
        dialog[0].findViewById(AppIds.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog[0].isShowing());
        // Exactly one listener call, made while the dialog was already closed.
        assertEquals(List.of(false), showingWhenConfirmed);

        // This listener would add true; the list size staying at 1 shows that cancel never calls
        // it.
        ConfirmDialog cancelled = new ConfirmDialog(activity, () -> showingWhenConfirmed.add(true));
        cancelled.show();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.findViewById(AppIds.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
        assertEquals(1, showingWhenConfirmed.size());
    }

    @Test
    public void anInputDialogLeftWithBackSubmitsNoTextAndReportsTheCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> submitted = new ArrayList<>();
        TextSubmitCallback callback = new TextSubmitCallback() {
            @Override
            public void onTextSubmitted(String text) {
                submitted.add(text);
            }

            @Override
            public void onInputCancelled() {
                submitted.add("cancelled");
            }
        };
        // The DialogCallback does nothing; only the TextSubmitCallback is checked.
        AppDialog dialog = new AppDialog(activity,
                new InputDialogPresenter(activity, callback, InputType.TYPE_CLASS_TEXT, LayoutRes.input_dialog),
                new DialogCallback() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }
                });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Back closes the dialog and calls onInputCancelled without onTextSubmitted, so the list
        // holds only the cancel marker.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancelled"), submitted);
    }
}
