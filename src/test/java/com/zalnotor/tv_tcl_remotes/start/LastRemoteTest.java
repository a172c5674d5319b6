/*
 * A remote that an earlier run saved as the last one opens at launch in place of the first screen.
 * The app then keeps running and keeps that saved remote after idle time.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvazo.generalremotelib.remotes.RemotesFactory;
import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LastRemoteTest {

    @Test
    public void theLastRemoteOfTheRunBeforeOpensAtStart() throws Exception {
        Phone phone = new Phone();
        try {
            // What an earlier run saved when it opened the TCL remote.
            AppPrefs.getInstance().setLastRemote(RemotesFactory.createRemoteObj("tcl_tv_1", "tv", 0));
            // launch() is used rather than start(), because start() waits for the category screen,
            // which this launch skips.
            MainActivity activity = phone.launch();
            phone.setOnline(true);
            phone.waitFor("the last remote", () -> "actual_remote_frag".equals(phone.screen()));

            // Half a minute of use later the app still runs, with its prefs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
            assertFalse(activity.isFinishing());
            assertEquals("tcl_tv_1", AppPrefs.getInstance().getLastRemote().getRemoteId());
        } finally {
            phone.close();
        }
    }
}
