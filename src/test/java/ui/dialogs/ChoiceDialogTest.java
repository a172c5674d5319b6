/*
 * Robolectric tests for the app's dialogs. The first test builds a ChoiceDialog that shows
 * asynchronously and checks that its first button reports option one once and closes it. The
 * second checks that DialogManager.dismissAll closes a shown LoadingDialog and a dialog shown
 * after it. The third checks that a LoadingDialog dismissed before its delayed show stays closed.
 * Each test makes its own Activity and idles the main looper by hand so that work posted to it
 * runs.
 */
package ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog4.DialogManager;
import app.dialog4.LoadingDialog;
import app.remote7.AppIds;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

    @Test
    public void builtDialogShowsAndTheFirstButtonReportsOptionOneThenCloses() throws Exception {
        // setup() takes the Activity through its lifecycle to visible, so a dialog has a window to
        // attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the callbacks that fire, in the order they fire.
        List<String> chosen = new ArrayList<>();
        ChoiceDialog dialog = new ChoiceDialog(activity, new ChoiceDialog.ChoiceListener() {
            @Override
            public void onOptionOne() {
                chosen.add("one");
            }

            @Override
            public void onOptionTwo() {
                chosen.add("two");
            }

            @Override
            public void onOptionThree() {
                chosen.add("three");
            }
        });

        // As MainController starts it: the buttons are bound on a worker thread, then the
        // dialog is shown from the main-thread callback.
        dialog.buildChoiceDialog().create().execute();
        // Polls up to 250 times with a 20 ms sleep, about five seconds in all, for the worker
        // thread to finish. Each pass idles the main looper so the callback it posted can run and
        // show the dialog. The loop stops as soon as the dialog shows.
        for (int i = 0; i < 250 && !dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isShowing());

        dialog.findViewById(AppIds.firstButton).performClick();
        // Idling for a second lets any main-thread work the click posts run before the asserts,
        // including delayed posts due within that second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Equality with a one-element list fails if the click reported a second option or a
        // different one.
        assertEquals(List.of("one"), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissAllClosesAShownLoadingDialogAndTheDialogsRegisteredAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // Idling lets a show that is posted or delayed run, so both dialogs are up before
        // dismissAll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A null listener is enough here because no button is pressed.
        ChoiceDialog letter = new ChoiceDialog(activity, null);
        letter.show();
        assertTrue(loading.isShowing() && letter.isShowing());

        // No idling follows, so the test expects dismissAll to close both dialogs synchronously.
        DialogManager.getInstance().dismissAll();
        assertFalse(loading.isShowing());
        assertFalse(letter.isShowing());
    }

    @Test
    public void aLoadingDialogDismissedBeforeItsDelayedShowStaysClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The dismiss comes before any idling, so the pending show must not open the dialog later.
        // The two idled seconds cover any show delay up to that span.
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
    }
}
