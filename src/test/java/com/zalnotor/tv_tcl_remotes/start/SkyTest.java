package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.remote7.AppIds;
import standins.SkyBox;

/**
 * The Sky remote from the start: the LAN scan of the Wi-Fi subnet (127.0.0.1/30) lists the box,
 * named through the vendor look-up; a typed IP with no box is refused, the box's IP connects, and
 * two keys reach it as key frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyTest {

    @Test
    public void scanListsTheBoxAndTheTypedIpConnects() throws Exception {
        SkyBox box = new SkyBox("127.0.0.2", 49160);
        Phone phone = new Phone();
        try {
            phone.start();
            // Set before the remote opens, so the scan names the box through this vendor.
            phone.setVendor("Wistron NeWeb");
            phone.setWifi("127.0.0.1", 30);
            phone.openRemote("Cable box", "Sky");
            phone.waitFor("the scan to list the box", () -> phone.dialogShows("127.0.0.2") && phone.dialogShows("Sky"));

            phone.tapInDialog("Other box (enter its IP address)");
            phone.waitFor("the IP dialog", () -> phone.dialogHas(AppIds.ipInput));
            phone.typeInDialog(AppIds.ipInput, "127.0.0.3");
            phone.tapInDialog("Connect");
            // The toast only has to end with the refusal; its prefix is not fixed.
            phone.waitFor("no box at that IP", () -> phone.toast() != null && phone.toast().endsWith("Connection refused"));

            phone.tapInDialog("Other box (enter its IP address)");
            phone.waitFor("the IP dialog", () -> phone.dialogHas(AppIds.ipInput));
            phone.typeInDialog(AppIds.ipInput, "127.0.0.2");
            phone.tapInDialog("Connect");
            phone.waitFor("the box to connect", () -> "Device connected".equals(phone.toast()));

            // each key is a press and a release frame; keys leave on threads of their own
            phone.press("up");
            // Waiting for both frames of the first key keeps the keys in order. Each key is sent
            // on its own thread, so without the wait the frames of the two keys could interleave.
            phone.waitFor("a key", () -> box.getFrames().size() == 2);
            phone.press("select");
            phone.waitFor("a second key", () -> box.getFrames().size() == 4);
            List<byte[]> frames = box.getFrames();
            assertEquals(1, box.getHandshakes());
            assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xE1, 0}, frames.get(0));
            // Index 2 is the first frame of the second key, because frames 0 and 1 belong to the
            // first key.
            assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xE0, 1}, frames.get(2));
        } finally {
            phone.close();
            box.close();
        }
    }
}
