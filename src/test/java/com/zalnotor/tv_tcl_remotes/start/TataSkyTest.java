package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.remote7.AppIds;
import standins.SkyBox;

/**
 * The Tata Sky remote from the start: the smart icon's search, a LAN scan of the Wi-Fi subnet
 * (127.0.0.1/30), lists the box, a tap connects, and two keys reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class TataSkyTest {

    @Test
    public void scanListsTheBoxWhichConnectsAndGetsKeys() throws Exception {
        SkyBox box = new SkyBox("127.0.0.2", 49160);
        Phone phone = new Phone();
        try {
            phone.start();
            phone.setVendor("Technicolor");
            phone.setWifi("127.0.0.1", 30);
            phone.openRemote("Cable box", "Tata Sky");
            // The first search of a Tata Sky remote closes at once (the presenter's canAutoConnect);
            // the remote's smart icon searches again.
            phone.run(1000);
            phone.tap(AppIds.animatedIcon);
            phone.waitFor("the scan to list the box", () -> phone.dialogShows("127.0.0.2"));
            phone.tapInDialog("127.0.0.2");
            phone.waitFor("the box to connect", () -> "Device connected".equals(phone.toast()));

            phone.press("up");
            // Waiting for the first key's two frames keeps the second key's frames at indices 2
            // and 3.
            phone.waitFor("a key", () -> box.getFrames().size() == 2);
            phone.press("tata_home");
            phone.waitFor("a second key", () -> box.getFrames().size() == 4);
            assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xEF, 1}, box.getFrames().get(2));
        } finally {
            phone.close();
            box.close();
        }
    }
}
