package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standins.PanasonicTv;
import standins.SsdpResponder;

/**
 * The Panasonic remote from the start: its search lists the TV stand-in, a tap connects (the
 * cancel-key probe), two keys reach it as SOAP commands, and after a disconnect the new search
 * lists it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PanasonicSmartTest {

    @Test
    public void keysReachTheTvAndANewSearchListsItAfterADisconnect() throws Exception {
        PanasonicTv tv = new PanasonicTv("127.0.0.5", 55000);
        SsdpResponder ssdp = new SsdpResponder("127.0.0.5", "urn:schemas-upnp-org:device:MediaRenderer:1", "VIERA");
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("TV", "Panasonic");
            phone.connect("VIERA");
            phone.press("vole+");
            phone.press("chan_up");
            // Three keys: the cancel-key probe of the connect, then the two pressed.
            phone.waitFor("two keys", () -> tv.getKeys().size() >= 3);
            // Exact order: the probe first, then the keys as pressed.
            assertEquals(List.of("NRC_CANCEL-ONOFF", "NRC_VOLUP-ONOFF", "NRC_CH_UP-ONOFF"), tv.getKeys());
            phone.disconnect();
            phone.waitFor("a new search to list the TV", () -> phone.dialogShows("VIERA"));
            // Listed by its address too.
            assertTrue(phone.dialogShows("127.0.0.5"));
        } finally {
            phone.close();
            ssdp.close();
            tv.close();
        }
    }
}
