package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import standin.xbox.XboxConsole;
import standin.xbox.XboxDiscoveryServer;
import standins.SsdpResponder;

/**
 * The Xbox One remote from the start: the search lists the console (DIAL over SSDP), a discovery
 * server's answer without the keys fails the attempt, a tap connects through the discovery server's
 * keys, gamepad keys and a media key reach it, power turns it off and it stays off until power wakes
 * it again.
 */
@RunWith(RobolectricTestRunner.class)
public class XboxTest {

    private static final String LIVE_ID = "FD00112233FFEE66";

    @Test
    public void consoleFoundConnectedKeysAndPower() throws Exception {
        byte[] secret = new byte[64];
        // Fills the 64-byte secret with 7 * i + 3, wrapping through the byte cast (i = 40 gives
        // 283, stored as 27); the console and the discovery server are both given this same array.
        for (int i = 0; i < secret.length; i++) secret[i] = (byte) (7 * i + 3);
        XboxConsole console = new XboxConsole("127.0.0.2", secret, LIVE_ID);
        XboxDiscoveryServer server = new XboxDiscoveryServer(0, LIVE_ID, secret, new byte[64]);
        SsdpResponder ssdp = new SsdpResponder("127.0.0.2", "urn:dial-multiscreen-org:service:dial:1", "Living room Xbox");
        // first a discovery server whose answer lacks the keys
        HttpServer keyless = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 on the HttpServer lets the system pick a free port, read back below with
        // getAddress().getPort().
        keyless.createContext("/connection/discovery", exchange -> {
            // An empty res object gives the app a 200 answer that has no keys in it.
            byte[] body = "{\"res\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        keyless.start();
        // Must be set before the first tap, and is replaced before the second, so each connection
        // attempt reaches a different endpoint.
        System.setProperty("remoteconfig.xbox_discovery_url",
                "http://127.0.0.1:" + keyless.getAddress().getPort() + "/connection/discovery");
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("Game console", "Xbox One");
            phone.waitFor("the search to list the console", () -> phone.dialogShows("Living room Xbox"));
            phone.tapInDialog("127.0.0.2");
            phone.waitFor("the answer without the keys to fail", () -> "Connection failed".equals(phone.toast()));
            // Only the endpoint changes here; the second tap is on the same row, so a success
            // shows the failure came from the keyless answer.
            System.setProperty("remoteconfig.xbox_discovery_url", server.getUrl());
            phone.tapInDialog("127.0.0.2");
            phone.waitFor("the console to connect", () -> "Device connected".equals(phone.toast()));

            phone.press("a");
            phone.press("up");
            // Two presses have to yield four gamepad messages, so each press shows up as two.
            phone.waitFor("two gamepad keys", () -> count(console, "gamepad") == 4);
            phone.press("play");
            phone.waitFor("a media key", () -> count(console, "media_command") == 1);

            phone.press("power");
            phone.waitFor("the console to turn off", () -> !console.isOn());
            // Counted right after power-off so the five-second run below can show that nothing
            // more arrives while the console is off.
            int packets = console.getReceived().size();
            phone.run(5000);
            assertFalse(console.isOn());
            assertEquals(packets, console.getReceived().size());

            phone.press("power");
            phone.waitFor("power to wake and connect the console", () -> console.isOn() && count(console, "CC00") == 2);
        } finally {
            phone.close();
            ssdp.close();
            keyless.stop(0);
            server.stop();
            console.close();
        }
    }

    /**
     * Counts recorded messages whose name or type equals the given string; a message with neither
     * key does not match, since equals(null) is false.
     */
    private static int count(XboxConsole console, String name) {
        int n = 0;
        for (HashMap<String, Object> message : console.getReceived()) {
            if (name.equals(message.get("name")) || name.equals(message.get("type"))) n++;
        }
        return n;
    }
}
