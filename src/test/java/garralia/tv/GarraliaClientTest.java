package garralia.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dialog.PairingResponse;
import app.dialog.SelectionState;
import app.prefs.AppPrefs;
import app.prefs.HostTestApp;
import kotlin.Pair;
import remote.message.MessageBuilder;
import standin.vizio.VizioTv;

/**
 * The Vizio ("Garralia") client over HTTPS against the TV stand-in's self-signed certificate, with
 * the requests GarraliaConnector builds: cancel, start, pair with the PIN, then keys with the token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostTestApp.class)
public class GarraliaClientTest {

    private static final String PIN = "4821";

    private final MessageBuilder json = new MessageBuilder();
    private final Results results = new Results();
    private VizioTv tv;
    private GarraliaClient client;

    private static class Results implements GarraliaCallback {
        Boolean cancelled;
        SelectionState challenge;
        List<PairingResponse> pairings = new ArrayList<>();
        Boolean inputChecked;
        List<Boolean> commands = new ArrayList<>();

        @Override public void onPairingChallenge(SelectionState state) { challenge = state; }
        @Override public void onPairingResult(PairingResponse result) { pairings.add(result); }
        @Override public void onCommandSent(boolean result) { commands.add(result); }
        @Override public void onPairingCancelled(boolean result) { cancelled = result; }
        @Override public void onCurrentInputChecked(boolean result) { inputChecked = result; }
        @Override public void onInputsList(ArrayList<String> inputs) { }
        @Override public void onHashValue(Long hash) { }
    }

    @Before
    public void setUp() throws Exception {
        AppPrefs.getInstance().init(RuntimeEnvironment.getApplication());
        tv = new VizioTv(0, PIN);
        client = new GarraliaClient(results);
        client.setAddress("127.0.0.1", tv.getListeningPort());
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String pair(String pin) throws Exception {
        int before = results.pairings.size();
        client.submitPairingCode(json.buildChallengeResponse("garralia_id", results.challenge.getIndex(), pin,
                results.challenge.getMode()));
        await(() -> results.pairings.size() > before);
        PairingResponse response = results.pairings.get(before);
        assertNotNull(response);
        return response.getToken();
    }

    @Test
    public void pairsWithTheRightPinOnly() throws Exception {
        client.cancelPairing(json.buildDeviceRequest("Garralia", "garralia_id"));
        await(() -> results.cancelled != null);
        assertEquals(false, results.cancelled);

        client.startPairing(json.buildDeviceRequest("Garralia", "garralia_id"));
        await(() -> results.challenge != null);
        assertEquals(VizioTv.PAIRING_REQ_TOKEN, results.challenge.getMode());
        assertEquals(VizioTv.CHALLENGE_TYPE, results.challenge.getIndex());

        assertNull(pair("0000"));
        assertEquals(VizioTv.AUTH_TOKEN, pair(PIN));
    }

    @Test
    public void keysArriveWithTheStoredToken() throws Exception {
        AppPrefs.getInstance().setGarraliaNewToken(VizioTv.AUTH_TOKEN);
        client.checkCurrentInput();
        await(() -> results.inputChecked != null);
        assertTrue(results.inputChecked);

        client.sendKeyCommand(json.buildKeyListRequest(new Pair<>(8, 1), "KEYPRESS"), VizioTv.AUTH_TOKEN);
        client.sendKeyCommand(json.buildKeyListRequest(new Pair<>(5, 1), "KEYPRESS"), "wrong");
        await(() -> results.commands.size() == 2);
        assertTrue(results.commands.contains(true));
        assertTrue(results.commands.contains(false));
        assertEquals(1, tv.getKeys().size());
        assertArrayEquals(new int[] {8, 1}, tv.getKeys().get(0));
    }
}
