package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadTest {

    @Test
    public void categoryThenCompanyThenRemoteOpensTheRemoteDownloadedFromTheStandIn() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.start();
            assertNull(activity.getDatabase().getRemoteData("tcl_tv_1"));

            // A search among the TV companies, then one among the AC companies.
            phone.tap("TV");
            phone.waitFor("the TV companies", () -> phone.shows("TCL"));
            phone.search("t");
            activity.onBackPressed();
            phone.waitFor("the categories", () -> "category_select_frag".equals(phone.screen()));
            phone.tap("AC");
            phone.waitFor("the AC companies", () -> phone.shows("LG"));
            phone.search("lg");
            phone.run(500);
            assertTrue(phone.describe(), phone.shows("LG"));
            activity.onBackPressed();
            phone.waitFor("the categories", () -> "category_select_frag".equals(phone.screen()));

            phone.openTclRemote();
            assertNotNull(activity.getDatabase().getRemoteData("tcl_tv_1"));
            assertFalse(phone.shows("TCL"));
        } finally {
            phone.close();
        }
    }
}
