package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import standin.appletv.AppleTv;

/**
 * The Apple TV remote from the start: the search (mDNS on the loopback Wi-Fi address) lists the
 * Apple TV by its name, a tap starts the pairing server, the Apple TV pairs with it, and play/pause
 * and a key reach the Apple TV in the session of the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleTvTest {

    @Test
    public void pairsThenPlayPauseAndAKeyArrive() throws Exception {
        AppleTv appleTv = new AppleTv(0, "ABCDEF0123456789");
        Phone phone = new Phone();
        try {
            phone.start();
            // A /29 on loopback puts the mDNS search on the address where the Apple TV announces
            // itself.
            phone.setWifi("127.0.0.1", 29);
            appleTv.announce("Living-Room");
            phone.openRemote("TV box", "Apple");
            phone.waitFor("the search to list the Apple TV", () -> phone.dialogShows("Living-Room.local."));
            phone.tapInDialog("127.0.0.1");
            // This gives the pairing server time to start before the Apple TV pairs with it.
            phone.run(1000);
            // pairWith must hand back the same value it was given.
            assertEquals("A480C2B1BBAB1C0D", appleTv.pairWith("A480C2B1BBAB1C0D"));
            phone.waitFor("the login", () -> "Device connected".equals(phone.toast()));

            phone.press("playpause");
            phone.press("select");
            phone.waitFor("two keys", () -> appleTv.getRequests().size() == 2);
            // each request goes out on its own thread
            assertEquals(new HashSet<>(Arrays.asList("playpause", "prompt select")), new HashSet<>(appleTv.getRequests()));
        } finally {
            phone.close();
            // The Apple TV is stopped only after the phone has closed.
            appleTv.stop();
        }
    }
}
