/*
 * On the launch that shows the developer letter, its premium choice opens the golden membership,
 * whose title reads and whose button is laid out. A tap on that button gets a toast that purchases
 * are unavailable, and the app stays unpaid.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.remote7.AppIds;
import billing2.BillingManager;
import ui.dialogs.MembershipDialog;

@RunWith(RobolectricTestRunner.class)
public class LetterTest {

    @Test
    public void theThirdLaunchLetterOpensAReadableMembershipThatStaysUnpaid() throws Exception {
        Phone phone = new Phone();
        try {
            // Writes a launch count of 3 and a finished download into prefs before the app starts.
            Phone.launchedBefore(3);
            phone.openMembership();

            MembershipDialog membership = Phone.dialog(MembershipDialog.class);
            assertEquals("Golden membership: the app without ads",
                    ((TextView) membership.findViewById(AppIds.membershipTitle)).getText().toString());
            View golden = membership.findViewById(AppIds.goldenButton);
            // A width above zero shows the button was laid out.
            assertTrue(golden.getWidth() > 0);
            golden.performClick();
            phone.waitFor("the purchase's answer", () ->
                    "Purchases are not available on this device".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(BillingManager.isPremium());
        } finally {
            phone.close();
        }
    }
}
