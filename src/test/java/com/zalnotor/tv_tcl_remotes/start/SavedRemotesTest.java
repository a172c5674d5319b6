/*
 * Saves two remotes as favourites through the drawer, opens one of them and checks the first value
 * of the IR pattern its power key sends. A second Phone then runs on the same files and
 * preferences, after the first is closed in finally. It checks that both favourites are still
 * listed, renames the TV name of one and deletes the other with a long press.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.remote.filter.RemoteStore;

// A tall screen, so the drawer's list lays out all its rows.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SavedRemotesTest {

    @Test
    public void savedRemotesOpenStayAfterARestartAndAreRenamedAndDeleted() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openTclRemote();
            save(phone, "Living room");
            phone.openDrawer();
            phone.tap("IR remotes");
            phone.waitFor("the first screen", () -> phone.shows("TV"));
            phone.openRemote("TV", "Samsung");
            save(phone, "Bedroom");
            phone.openDrawer();
            // Both saved rows are listed in the drawer.
            assertTrue(phone.shows("Living room") && phone.shows("Bedroom"));
            phone.tap("Living room");
            phone.run(500);
            phone.press("power");
            phone.run(200);
            // The TCL remote's NEC power code.
            assertEquals(8967, phone.pattern[0]);
        } finally {
            phone.close();
        }
        // The app starts again with the files and preferences of the run before.
        Phone again = new Phone();
        try {
            again.launch();
            // Going online right after launch lets the app reopen the last remote, which the wait
            // expects on the remote screen.
            again.setOnline(true);
            again.waitFor("the last remote", () -> "actual_remote_frag".equals(again.screen()));
            again.run(500);
            again.openDrawer();
            assertTrue(again.shows("Living room") && again.shows("Bedroom"));
            again.tap("Living room");
            again.run(500);
            again.openDrawer();
            again.tap("Rename");
            again.answerDialog("Kitchen TV", "OK");
            // RemoteStore is looked up by the saved row name, which stays the same while the
            // rename changes only the TV name.
            assertEquals("Kitchen TV", ((TVRemoteObj) RemoteStore.getInstance().findRemote("Living room")).getTvName());
            // The long press removes the row from the drawer and the remote from RemoteStore.
            again.longPress("Bedroom");
            again.run(500);
            assertFalse(again.shows("Bedroom"));
            assertNull(RemoteStore.getInstance().findRemote("Bedroom"));
        } finally {
            again.close();
        }
    }

    /** On the remote screen: the drawer's Favorites item asks for the TV's name. */
    static void save(Phone phone, String name) {
        phone.openDrawer();
        phone.tap("Favorites");
        phone.answerDialog(name, "OK");
        phone.run(600);
    }
}
