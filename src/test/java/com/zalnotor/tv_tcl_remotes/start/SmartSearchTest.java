package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog2.RetryDialog;
import app.prefs.AppPrefs;
import elvovia.dialogs.RemoteSetupDialog;

/**
 * On a new install a TV remote of a maker with a smart adapter opens the smart search by itself;
 * "not a smart TV" leads through the retry dialog back to the IR remote.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSearchTest {

    @Test
    public void notASmartTvClosesTheSearchAndKeysGoByIr() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openTclRemote();
            // "Search again" appears once the search has ended without a TV.
            phone.waitFor("the search to end", () -> phone.dialogShows("Search again"));
            phone.tapInDialog("Not a smart TV? Use the IR remote");
            phone.waitFor("the retry dialog", () -> Phone.dialog(RetryDialog.class) != null);
            phone.tapInDialog("Use the IR remote");
            // Lets the dialog close and the remote settle before the checks.
            phone.run(200);
            assertNull(Phone.dialog(RemoteSetupDialog.class));
            assertFalse(AppPrefs.getInstance().getHasSmartDevice());
            phone.press("power");
            phone.run(200);
            // An IR carrier frequency on power shows the key went by IR, not over the network.
            assertEquals(38028, phone.frequency);
        } finally {
            phone.close();
        }
    }
}
