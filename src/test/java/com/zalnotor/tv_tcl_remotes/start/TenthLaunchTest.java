/*
 * Records ten earlier launches, starts the app and checks that the rating dialog asks whether the
 * app is enjoyed, that tapping "Rate us" leads to "Rate now", and that the developer letter then
 * offers premium, ads or no letters.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenthLaunchTest {

    @Test
    public void theTenthLaunchAsksForARatingAndShowsTheLetter() throws Exception {
        // Called before the Phone is built, so the start below sees ten earlier launches.
        Phone.launchedBefore(10);
        Phone phone = new Phone();
        try {
            phone.start();
            phone.waitFor("the rating dialog", () -> phone.shows("Rate us"));
            assertTrue(phone.shows("Do you enjoy the app?"));
            // The first tap shows the follow-up, not the store page.
            phone.tap("Rate us");
            assertTrue(phone.shows("Rate now"));

            phone.waitFor("the developer letter", () -> phone.shows("Go premium: no ads"));
            assertTrue(phone.shows("Keep the app free with ads") && phone.shows("Don't send me letters"));
        } finally {
            phone.close();
        }
    }
}
