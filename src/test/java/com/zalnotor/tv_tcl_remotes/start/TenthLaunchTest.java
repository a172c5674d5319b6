package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;
import app.prefs2.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class TenthLaunchTest {

    @Test
    public void theTenthLaunchAsksForARatingAndShowsTheLetter() throws Exception {
        // What nine earlier runs left: the launch count as the app stores it, a finished download.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.getInstance().getPrefsName(), 0)
                .edit().putInt(AppPreferences.getInstance().getStartupCountKey(), 10).commit();
        AppPrefs.getInstance().setDownloadRemotesOnceComplete();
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
