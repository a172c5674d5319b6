package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standins.AndroidBox;

/**
 * The Android TV box remote from the start: the box's companion announces itself over UDP, the
 * search lists it, a tap connects to its websocket, and two keys reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBoxTest {

    @Test
    public void announcedBoxConnectsAndGetsKeys() throws Exception {
        Phone phone = new Phone();
        // Closing the box releases its sockets, even when an assertion fails.
        try (AndroidBox box = new AndroidBox("Living room box", "127.0.0.7", 54417)) {
            phone.start();
            phone.openRemote("TV box", "Android");
            phone.waitFor("the search to list the box", () -> {
                try {
                    // The box announces again on every poll, since an announcement sent before the
                    // search listens would be missed.
                    box.announce("127.0.0.7", "127.0.0.1", 54416);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return phone.dialogShows("Living room box");
            });
            phone.tapInDialog("127.0.0.7");
            // The connection is observed only through the toast.
            phone.waitFor("the box to connect", () -> "Device connected".equals(phone.toast()));

            phone.press("vole+");
            phone.press("ok");
            phone.waitFor("two keys", () -> box.getMessages().size() == 2);
            // Keys arrive in press order.
            assertEquals(Arrays.asList("key24", "key66"), box.getMessages());
        } finally {
            phone.close();
        }
    }
}
