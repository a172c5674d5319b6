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

/**
 * A tall screen, so the drawer's list lays out all its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SavedRemoteRulesTest {

    /**
     * Null when no saved remote has that name; calling getTvName on it then throws.
     */
    private static TVRemoteObj saved(String name) {
        return (TVRemoteObj) RemoteStore.getInstance().findRemote(name);
    }

    @Test
    public void renameActsOnTheRowTappedAndExpandedItemsLeaveWithTheirRows() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openTclRemote();
            // Saves the TCL remote as "Living room".
            SavedRemotesTest.save(phone, "Living room");
            phone.openDrawer();
            phone.tap("Living room");
            phone.openDrawer();
            phone.tap("IR remotes");
            phone.waitFor("the first screen", () -> phone.shows("TV"));
            phone.openRemote("TV", "Samsung");
            // Favorites, built again for this remote, lists the first favourite (besides its row).
            phone.openDrawer();
            phone.tap("Favorites");
            phone.run(100);
            assertEquals(3, phone.count("Living room"));
            // Saves the Samsung remote on screen as "Bedroom".
            phone.answerDialog("Bedroom", "OK");
            phone.run(600);
            // The row's Rename acts on that row, not on the remote on the screen; an empty name is refused.
            phone.openDrawer();
            phone.tap("Rename");
            phone.answerDialog("", "OK");
            // An empty name leaves the TV name null.
            assertNull(saved("Living room").getTvName());
            phone.tap("Rename");
            phone.answerDialog("Kitchen TV", "OK");
            assertEquals("Kitchen TV", saved("Living room").getTvName());
            // Bedroom, the remote on the screen, keeps no TV name.
            assertNull(saved("Bedroom").getTvName());
            // Leaving the remote removes the expanded Favorites item with its sub-row.
            phone.tap("IR remotes");
            phone.waitFor("the first screen", () -> phone.shows("TV"));
            phone.openDrawer();
            // One fewer "Living room" than the three counted while the remote was open.
            assertEquals(2, phone.count("Living room"));
            // Deleting the expanded row removes its Rename row too.
            phone.longPress("Living room");
            phone.run(500);
            assertFalse(phone.shows("Living room") || phone.shows("Rename"));
            // The delete also removes the remote from the store.
            assertNull(saved("Living room"));
            // A saved AC row renamed: it has no TV name, so nothing is renamed and the app goes on.
            phone.tap("IR remotes");
            phone.waitFor("the first screen", () -> phone.shows("AC"));
            phone.openRemote("AC", "LG");
            SavedRemotesTest.save(phone, "Hall");
            phone.openDrawer();
            phone.tap("Hall");
            phone.run(300);
            phone.openDrawer();
            phone.tap("Rename");
            phone.answerDialog("Cool", "OK");
            // Renaming the AC row keeps both rows and leaves Bedroom's TV name null.
            assertTrue(phone.shows("Hall") && phone.shows("Bedroom"));
            assertNull(saved("Bedroom").getTvName());
        } finally {
            phone.close();
        }
    }
}
