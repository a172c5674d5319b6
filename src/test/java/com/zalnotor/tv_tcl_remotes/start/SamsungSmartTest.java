package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.SamsungTv;
import standins.SsdpResponder;
import tvremote.SamsungRemote;

/**
 * The Samsung remote from the start: its search lists the TV stand-in, a tap connects (the token
 * handshake), two keys reach it, and after a disconnect the new search lists it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungSmartTest {

    @Test
    public void keysReachTheTvAndANewSearchListsItAfterADisconnect() throws Exception {
        SamsungTv tv = new SamsungTv("127.0.0.6");
        // Set before the phone starts, so connecting uses the TV's secure and plain ports.
        SamsungRemote.Commands.setSecurePort(tv.getSecurePort());
        SamsungRemote.Commands.setWsPort(tv.getPlainPort());
        SsdpResponder ssdp = new SsdpResponder("127.0.0.6", "urn:schemas-upnp-org:device:MediaRenderer:1", "Samsung TV");
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("TV", "Samsung");
            phone.connect("Samsung TV");
            phone.press("vole+");
            phone.press("chan_up");
            // Messages come in the order the keys were pressed.
            phone.waitFor("two keys", () -> tv.getMessages().size() >= 2);
            assertTrue(tv.getMessages().get(0).contains("\"KEY_VOLUP\""));
            assertTrue(tv.getMessages().get(1).contains("\"KEY_CHUP\""));
            phone.disconnect();
            phone.waitFor("a new search to list the TV", () -> phone.dialogShows("Samsung TV"));
            // The listed entry also shows the TV's address.
            assertTrue(phone.dialogShows("127.0.0.6"));
        } finally {
            phone.close();
            ssdp.close();
            tv.close();
        }
    }
}
