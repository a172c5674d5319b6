/*
 * Walks the category, company and remote screens with a search in the TV list and another in the
 * AC list. It then taps a remote while offline and checks that it is downloaded and stored once
 * the connection returns. Looking up the remote in the database before and after shows that it
 * came from the download.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import network.NoConnectionDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadTest {

    @Test
    public void categoryThenCompanyThenRemoteOpensTheRemoteDownloadedFromTheStandIn() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.start();
            // The remote is absent at the start, so the non-null result later proves the download
            // stored it.
            assertNull(activity.getDatabase().getRemoteData("tcl_tv_1"));

            // A search among the TV companies, then one among the AC companies.
            phone.tap("TV");
            phone.waitFor("the TV companies", () -> phone.shows("TCL"));
            // This search is only exercised; nothing about its result is asserted.
            phone.search("t");
            activity.onBackPressed();
            phone.waitFor("the categories", () -> "category_select_frag".equals(phone.screen()));
            phone.tap("AC");
            phone.waitFor("the AC companies", () -> phone.shows("LG"));
            phone.search("lg");
            phone.run(500);
            // describe() is the failure message, so a failed check reports what the screen showed.
            assertTrue(phone.describe(), phone.shows("LG"));
            activity.onBackPressed();
            phone.waitFor("the categories", () -> "category_select_frag".equals(phone.screen()));

            // Offline, the remote waits for the connection and is downloaded once it is back.
            phone.tap("TV");
            phone.waitFor("the TV companies", () -> phone.shows("TCL"));
            phone.tap("TCL");
            phone.waitFor("the remotes of TCL", () -> "remote_select_frag".equals(phone.screen()));
            // The remote list settles before the connection is dropped.
            phone.run(300);
            phone.setOnline(false);
            phone.tapRemote();
            phone.waitFor("the no-connection dialog", () -> Phone.dialog(NoConnectionDialog.class) != null);
            phone.setOnline(true);
            phone.waitFor("the remote", () -> "actual_remote_frag".equals(phone.screen()));
            assertNotNull(activity.getDatabase().getRemoteData("tcl_tv_1"));
            // Once the remote screen shows, the TCL company row is no longer on screen.
            assertFalse(phone.shows("TCL"));
        } finally {
            phone.close();
        }
    }
}
