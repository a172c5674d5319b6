package app.xbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.xbox.control.ControllerHost;
import app.xbox.control.PowerController;
import app.xbox.control.XboxMessageBuilder;
import app.xbox.protocol.CryptoContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.altevel.UdpClient;
import protocol.KeyCodes;
import standin.xbox.XboxConsole;
import standin.xbox.XboxDiscoveryServer;

/**
 * The Xbox session against the console stand-in on 127.0.0.2:5050 and the discovery server on
 * 127.0.0.1, through the connector, heartbeat manager and power controller, hosted as
 * XboxLiveSession hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class XboxSessionTest {

    private static final String CONSOLE = "127.0.0.2";
    private static final String LIVE_ID = "FD00112233FFEE66";

    private final Host host = new Host();
    private XboxConsole console;
    private XboxDiscoveryServer server;
    private final byte[] secret = new byte[64];

    private class Host implements XboxCallback, XboxSessionCallback, ControllerHost {
        final UdpClient connection = new UdpClient(bytes -> { });
        final XboxMessageCodec codec = new XboxMessageCodec(new CodecCallback() { });
        final XboxMessageBuilder builder = new XboxMessageBuilder();
        CryptoContext xbox;
        CryptoContext saved;
        boolean connected;
        List<String> messages = new ArrayList<>();

        @Override public UdpClient getConnection() { return connection; }
        @Override public XboxMessageCodec getCodec() { return codec; }
        @Override public XboxMessageBuilder getMessageBuilder() { return builder; }
        @Override public CryptoContext getXbox() { return xbox; }
        @Override public void saveParams(CryptoContext xboxObj) { saved = xboxObj; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void onConnected() { connected = true; }
        @Override public void reportDisconnected(Exception e) { messages.add("disconnected"); }
        @Override public void showMessage(String message) { messages.add(message); }
        @Override public boolean isRetryLimitReached() { return false; }

        @Override
        public void waitForPowerState(int delayMs, Function1<? super Boolean, Unit> callback) {
            new XboxConnector(this).checkDiscovery(delayMs, callback);
        }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) (7 * i + 3);
        }
        console = new XboxConsole(CONSOLE, secret, LIVE_ID);
        server = new XboxDiscoveryServer(0, LIVE_ID, secret, new byte[64]);
        System.setProperty("remoteconfig.xbox_discovery_url", server.getUrl());
        host.connection.open(CONSOLE, XboxConsole.PORT);
    }

    @After
    public void tearDown() {
        host.connection.close();
        console.close();
        server.stop();
        System.setProperty("remoteconfig.xbox_discovery_url", "http://127.0.0.1:9/connection/discovery");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<HashMap<String, Object>> received(String name) {
        List<HashMap<String, Object>> found = new ArrayList<>();
        for (HashMap<String, Object> message : console.getReceived()) {
            if (name.equals(message.get("name")) || name.equals(message.get("type"))) {
                found.add(message);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Object field(HashMap<String, Object> message, String name) {
        return ((HashMap<String, Object>) message.get("protected_payload")).get(name);
    }

    /**
     * Discovery, keys from the server, connect, then heartbeats until the session reports connected,
     * as XboxLiveSession.authenticate and startReceiving run them.
     */
    private void connect() throws Exception {
        AtomicReference<byte[]> localJoin = new AtomicReference<>();
        new XboxConnector(host).connect(null, CONSOLE, 10000, (xboxObj, bytes, e) -> {
            host.xbox = xboxObj;
            localJoin.set(bytes);
            return Unit.INSTANCE;
        });
        await(() -> localJoin.get() != null);
        new Thread(() -> new HeartbeatManager(host).onHeartbeatAck(localJoin.get())).start();
        await(() -> host.connected && host.xbox.getMediaChannelId() != null);
    }

    @Test
    public void discoversAndConnectsWithTheExchangedKeys() throws Exception {
        connect();

        assertEquals(1, received("DD00").size());
        assertTrue(server.getMessages().get(0).startsWith("[-35, 1, "));
        assertEquals(LIVE_ID, host.saved.getLiveId());
        // The console read the connect request with its own copy of the secret: the HMAC matched.
        assertEquals("", field(received("CC00").get(0), "jwt"));
        assertEquals(XboxConsole.PARTICIPANT_ID, host.xbox.getParticipantId());
        assertEquals("Xbox-Smartglass-Node", field(received("local_join").get(0), "display_name"));
        assertArrayEquals(XboxConsole.INPUT_CHANNEL, host.xbox.getInputChannelId());
        assertArrayEquals(XboxConsole.MEDIA_CHANNEL, host.xbox.getMediaChannelId());
        assertTrue(received("unreadable").isEmpty());
    }

    @Test
    public void gamepadAndMediaKeysArriveDecoded() throws Exception {
        connect();
        PowerController controller = new PowerController(host);

        AtomicBoolean released = new AtomicBoolean();
        controller.sendInputKeys(KeyCodes.INSTANCE.keyCode("a"), () -> {
            released.set(true);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> released.get() && received("gamepad").size() == 2);
        List<HashMap<String, Object>> gamepad = received("gamepad");
        // press and release (each datagram leaves on its own thread, so either may come first)
        assertEquals(new HashSet<>(Arrays.asList(0x10, 0)),
                new HashSet<>(Arrays.asList(field(gamepad.get(0), "buttons"), field(gamepad.get(1), "buttons"))));
        assertArrayEquals(XboxConsole.INPUT_CHANNEL, (byte[]) gamepad.get(0).get("channel_id"));

        controller.sendMediaKeys(KeyCodes.INSTANCE.altKeyCode("playpause"), () -> Unit.INSTANCE);
        await(() -> received("media_command").size() == 1);
        HashMap<String, Object> media = received("media_command").get(0);
        assertEquals(8, field(media, "command"));
        assertArrayEquals(XboxConsole.MEDIA_CHANNEL, (byte[]) media.get("channel_id"));
    }

    @Test
    public void powerOffReachesTheConsole() throws Exception {
        connect();
        new PowerController(host).powerOff(ok -> Unit.INSTANCE);
        await(() -> received("power_off").size() == 1);
        assertEquals(LIVE_ID, field(received("power_off").get(0), "liveid"));
    }

    @Test
    public void powerOnWithStoredKeysWakesTheConsole() throws Exception {
        // As ElvoViaConnection.loadStoredDevice rebuilds it for attemptConnect.
        CryptoContext stored = new CryptoContext(secret, new byte[64], LIVE_ID);
        AtomicReference<Boolean> awake = new AtomicReference<>();
        new PowerController(host).powerOn(stored, ok -> {
            awake.set(ok);
            return Unit.INSTANCE;
        });
        await(() -> awake.get() != null);
        assertTrue(awake.get());
        assertEquals(LIVE_ID, received("DD02").get(0).get("liveid"));
        assertEquals(1, received("DD00").size());
    }
}
