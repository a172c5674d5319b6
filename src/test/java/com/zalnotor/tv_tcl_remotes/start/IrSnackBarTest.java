/*
 * After a key of an IR remote, a bar asks whether the remote works: No shows the point-to-TV hint
 * and OK closes it. Then, on the LG AC remote, Yes to the smart-device question starts the request
 * form with a count in its extras.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IrSnackBarTest {

    @Test
    public void theBarAsksWhetherTheRemoteWorksAndNoLeadsToTheHintAndTheRequestForm() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity main = phone.start();
            phone.openTclRemote();
            phone.run(500);
            phone.press("power");
            // The bar comes some time after the press, so the test waits for it rather than
            // checking at once.
            phone.waitFor("the bar", () -> phone.shows("Does the remote work?"));

            phone.tap("No");
            assertTrue(phone.shows("Point the top of your phone at the TV and press the key again."));
            phone.tap("OK");
            assertFalse(phone.shows("OK"));

            // After that TV remote (its maker has a smart adapter), Yes on the AC remote's question opens the request form.
            phone.openDrawer();
            phone.tap("IR remotes");
            phone.waitFor("the first screen", () -> phone.shows("AC"));
            phone.openRemote("AC", "LG");
            phone.askSmartDevice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            phone.run(100);
            // Robolectric records the started activity's intent instead of opening it, so the form
            // is checked through that intent.
            Intent form = shadowOf(main).getNextStartedActivity();
            assertEquals(SendFormActivity.class.getName(), form.getComponent().getClassName());
            // With a default of 0, a missing extra fails the check.
            assertEquals(4, form.getIntExtra("no_tv", 0));
        } finally {
            phone.close();
        }
    }
}
