/*
 * Marks the app as launched before, opens the membership dialog and taps outside it. It then
 * checks that the "Loading video…" dialog that follows has closed once its animation has loaded.
 * The closing comes from the ad request getting no fill.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ViewIds;
import ui.dialogs.MembershipDialog;
import ui.loading.AnimatedDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    @Test
    public void closingTheMembershipLoadsTheRewardedVideoWhichDoesNotFill() throws Exception {
        Phone phone = new Phone();
        try {
            Phone.launchedBefore(3);
            phone.openMembership();

            // A tap outside the membership dialog.
            long now = SystemClock.uptimeMillis();
            // Y = -100 lies above the dialog's window, so a down and an up at the same point make
            // a tap outside it. Both events share one timestamp.
            Phone.dialog(MembershipDialog.class).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, -100, 0));
            Phone.dialog(MembershipDialog.class).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -100, 0));
            phone.waitFor("the loading dialog", () -> ShadowDialog.getLatestDialog() instanceof AnimatedDialog);
            AnimatedDialog loading = (AnimatedDialog) ShadowDialog.getLatestDialog();
            assertEquals("Loading video…", ((TextView) loading.findViewById(ViewIds.messageText)).getText().toString());
            // isShowing is checked only after the animation has loaded, so the assertion sees the
            // state after the ad load attempt.
            phone.waitFor("the loading animation", () -> loading.getAnimationView().getComposition() != null);

            // The ad does not fill (the stand-in says so at once); the flow's failed-load callback
            // closes the loading dialog.
            assertFalse(loading.isShowing());
        } finally {
            phone.close();
        }
    }
}
