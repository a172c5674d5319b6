/*
 * Starting offline shows a no-connection message with no screen in the fragment container. Back
 * asks whether to exit and Cancel keeps the app, and once the network comes up the category screen
 * appears.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void anOfflineStartSaysSoAndGoesOnWhenTheNetworkComesUp() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.launch();
            // Sets no active network and broadcasts the change, so the app sees itself offline.
            phone.setOnline(false);
            phone.run(1000);
            assertNull(phone.screen());
            // The full screen dump is the failure message.
            assertTrue(phone.describe(), phone.describe().contains("No internet connection"));

            // Back while it waits offers to leave; Cancel stays.
            activity.onBackPressed();
            assertTrue(phone.shows("Exit"));
            phone.tap("Cancel");
            assertFalse(phone.shows("Exit"));

            phone.setOnline(true);
            phone.waitFor("the first screen", () -> phone.shows("TV"));
            assertEquals("category_select_frag", phone.screen());
        } finally {
            phone.close();
        }
    }
}
