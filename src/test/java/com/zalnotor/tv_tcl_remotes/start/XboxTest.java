package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.xbox.XboxConsole;
import standin.xbox.XboxDiscoveryServer;
import standins.SsdpResponder;

/**
 * The Xbox One remote from the start: the search lists the console (DIAL over SSDP), a tap connects
 * through the discovery server's keys, gamepad keys and a media key reach it, power turns it off and
 * it stays off until power wakes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class XboxTest {

    private static final String LIVE_ID = "FD00112233FFEE66";

    @Test
    public void consoleFoundConnectedKeysAndPower() throws Exception {
        byte[] secret = new byte[64];
        for (int i = 0; i < secret.length; i++) secret[i] = (byte) (7 * i + 3);
        XboxConsole console = new XboxConsole("127.0.0.2", secret, LIVE_ID);
        XboxDiscoveryServer server = new XboxDiscoveryServer(0, LIVE_ID, secret, new byte[64]);
        SsdpResponder ssdp = new SsdpResponder("127.0.0.2", "urn:dial-multiscreen-org:service:dial:1", "Living room Xbox");
        System.setProperty("remoteconfig.xbox_discovery_url", server.getUrl());
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("Game console", "Xbox One");
            phone.waitFor("the search to list the console", () -> phone.dialogShows("Living room Xbox"));
            phone.tapInDialog("127.0.0.2");
            phone.waitFor("the console to connect", () -> "Device connected".equals(phone.toast()));

            phone.press("a");
            phone.press("up");
            phone.waitFor("two gamepad keys", () -> count(console, "gamepad") == 4);
            phone.press("play");
            phone.waitFor("a media key", () -> count(console, "media_command") == 1);

            phone.press("power");
            phone.waitFor("the console to turn off", () -> !console.isOn());
            int packets = console.getReceived().size();
            phone.run(5000);
            assertFalse(console.isOn());
            assertEquals(packets, console.getReceived().size());

            phone.press("power");
            phone.waitFor("power to wake and connect the console", () -> console.isOn() && count(console, "CC00") == 2);
        } finally {
            phone.close();
            ssdp.close();
            server.stop();
            console.close();
        }
    }

    private static int count(XboxConsole console, String name) {
        int n = 0;
        for (HashMap<String, Object> message : console.getReceived()) {
            if (name.equals(message.get("name")) || name.equals(message.get("type"))) n++;
        }
        return n;
    }
}
