package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.jmdns.JmDNS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.appletv.AppleTv;

/**
 * Pairing through the phone's pairing server (its service kept by a JmDNS that announces nothing),
 * then login and control requests through the Volley client, against the Apple TV stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleTvPairingTest {

    private AppleTv appleTv;
    private AppleTvController controller;

    @Before
    public void setUp() throws Exception {
        appleTv = new AppleTv(0, "ABCDEF0123456789");
    }

    @After
    public void tearDown() throws Exception {
        controller.stop();
        appleTv.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pairsThenGetsControlRequests() throws Exception {
        JmDNS dns = new RecordingDns();
        controller = new AppleTvController(new AppleTvCallback() {
            @Override
            public void onDeviceFound(AppleTvDevice device) {
            }

            @Override
            public JmDNS getDns() {
                return dns;
            }
        });
        controller.startPairing(InetAddress.getByName("127.0.0.1"));

        String guid = appleTv.pair("127.0.0.1", dns.getServiceInfo("_touch-remote._tcp.local", "A480C2B1BBAB1C0D").getPort());
        assertEquals("A480C2B1BBAB1C0D", guid);

        AppleTvClient.init(RuntimeEnvironment.getApplication());
        AppleTvClient client = AppleTvClient.getInstance();
        client.setHost("127.0.0.1");
        client.setPort(appleTv.getListeningPort());
        client.setPairingGuid(guid);
        AtomicReference<ByteArrayInputStream> login = new AtomicReference<>();
        client.login(login::set, error -> { });
        await(() -> login.get() != null);

        client.setSessionId(AppleTv.SESSION_ID);
        client.sendPlayPause();
        client.sendPrompt("select");
        await(() -> appleTv.getRequests().size() == 2);
        assertTrue(appleTv.getRequests().contains("playpause"));
        assertTrue(appleTv.getRequests().contains("prompt select"));
    }
}
