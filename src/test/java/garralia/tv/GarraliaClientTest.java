/*
 * Exercises the TV client over HTTPS against a local TV server whose pairing code is 4821, feeding
 * every callback into a Results recorder that the tests poll. Preferences are initialised before
 * the client is built, and the client is pointed at the server's own listening port. Because await
 * both sleeps and drains the main looper, results delivered from a background thread or posted to
 * the main thread are both picked up. One test stores the server's token, checks the input and
 * sends one key with the right token and one with a wrong one; the other sends to an unusable
 * address and expects a false result.
 */
package garralia.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import app.dialog.PairingChallenge;
import app.prefs.AppPrefs;
import app.prefs.HostTestApp;
import kotlin.Pair;
import remote.message.MessageBuilder;
import standin.vizio.VizioTv;

/**
 * The Vizio ("Garralia") client over HTTPS against the TV stand-in's self-signed certificate, with
 * a stored token: the input check passes and a key goes through only with the right token (the
 * start test VizioSmartTest takes the PIN pairing); a malformed address fails the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostTestApp.class)
public class GarraliaClientTest {

    private final MessageBuilder json = new MessageBuilder();
    private final Results results = new Results();
    private VizioTv tv;
    private GarraliaClient client;

    /**
     * Only input-check and command results are kept; the pairing and listing callbacks stay empty
     * because neither test pairs or lists inputs.
     */
    private static class Results implements GarraliaCallback {
        /**
         * Boxed so that null can mean no answer yet, which the first await waits on.
         */
        Boolean inputChecked;
        /**
         * One entry per onCommandSent call in arrival order; the two commands may finish in either
         * order, so the test checks contents rather than positions.
         */
        List<Boolean> commands = new ArrayList<>();

        @Override public void onPairingChallenge(PairingChallenge state) { }
        @Override public void onPairingResult(PairingResponse result) { }
        @Override public void onCommandSent(boolean result) { commands.add(result); }
        @Override public void onPairingCancelled(boolean result) { }
        @Override public void onCurrentInputChecked(boolean result) { inputChecked = result; }
        @Override public void onInputsList(ArrayList<String> inputs) { }
        @Override public void onHashValue(Long hash) { }
    }

    @Before
    public void setUp() throws Exception {
        // Initialises AppPrefs against the Robolectric application before any token is stored or
        // read.
        AppPrefs.getInstance().init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server choose; the port actually used is read back with
        // getListeningPort.
        tv = new VizioTv(0, "4821");
        client = new GarraliaClient(results);
        client.setAddress("127.0.0.1", tv.getListeningPort());
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper drain, roughly five seconds, before the
        // final assert reports that the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void keysArriveWithTheStoredToken() throws Exception {
        AppPrefs.getInstance().setGarraliaNewToken(VizioTv.AUTH_TOKEN);
        client.checkCurrentInput();
        await(() -> results.inputChecked != null);
        assertTrue(results.inputChecked);

        // The first key carries the stored token and the second a wrong one; both report a result,
        // but only the first may reach the TV's key log, hence exactly one key {8, 1}.
        client.sendKeyCommand(json.buildKeyListRequest(new Pair<>(8, 1), "KEYPRESS"), VizioTv.AUTH_TOKEN);
        client.sendKeyCommand(json.buildKeyListRequest(new Pair<>(5, 1), "KEYPRESS"), "wrong");
        await(() -> results.commands.size() == 2);
        assertTrue(results.commands.contains(true));
        assertTrue(results.commands.contains(false));
        assertEquals(1, tv.getKeys().size());
        assertArrayEquals(new int[] {8, 1}, tv.getKeys().get(0));
    }

    @Test
    public void aMalformedAddressFailsTheCommand() throws Exception {
        // An unbracketed IPv6 literal; the command must be reported as failed instead of reaching
        // the server.
        client.setAddress("fe80::1", tv.getListeningPort());
        client.sendKeyCommand(json.buildKeyListRequest(new Pair<>(8, 1), "KEYPRESS"), VizioTv.AUTH_TOKEN);
        await(() -> results.commands.size() == 1);
        assertFalse(results.commands.get(0));
    }
}
