/*
 * Checks PlayerDialogPresenter end to end against a local HTTP server. Showing the dialog must
 * request the keyboard instruction video from the host named in the remoteconfig.media_host
 * property. The close button must then dismiss the dialog and call the caller's callback once.
 * When the dialog is closed right after the player became ready, no player may be left on the
 * PlayerView. The server thread answers every connection with a small generated WAV so the player
 * can reach STATE_READY, and the test reaches the presenter's private playerHelper by reflection
 * to watch the player's state.
 */
package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gid.AppDialog;
import app.gid.DialogCallback;
import app.player.VideoPlayerController;
import app.remote7.AppIds;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogPresenterTest {

    /** A short silent WAV (8 kHz, 16-bit mono, half a second) the player can get ready with. */
    private static final byte[] WAV = wav(4000);

    /**
     * Writes a 44-byte WAV header and then 2 * samples bytes of PCM data, all little-endian; for
     * 4000 samples the buffer is 44 + 8000 = 8044 bytes.
     */
    private static byte[] wav(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts what follows its own 8 bytes (36 + 8000 = 8036 here). The fmt
        // fields are chunk size 16, PCM format 1, one channel and 8000 Hz. The byte rate is 8000 *
        // 2 = 16000, the block align is 2 and the sample size is 16 bits; the data size is 8000.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        // ByteBuffer.allocate leaves the sample bytes at zero.
        return wav.array();
    }

    @After
    public void clearMediaHost() {
        // Resets the property after each test so that later tests do not use this test's server
        // port.
        System.setProperty("remoteconfig.media_host", "http://127.0.0.1:9");
    }

    @Test
    public void showingPlaysTheKeyboardVideoFromTheMediaHost_closeDismissesAndTellsTheCaller_closedOnceReadyLeavesNoPlayerOnTheView() throws Exception {
        // The media host setting points at a local server that records each request line and
        // answers with a short WAV.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Request lines pass from the server thread to the test thread through this queue.
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        Thread serverThread = new Thread(() -> {
            // Serves connections one after another; once the socket is closed, accept throws and
            // the catch ends the thread.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    // Only the request line is read and the headers are ignored. The reply says
                    // Connection: close, so each request arrives on a new connection.
                    requests.add(in.readLine());
                    OutputStream out = socket.getOutputStream();
                    // Content-Length equals WAV.length so the client knows where the body ends.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: " + WAV.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(WAV);
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        serverThread.start();
        // Set once the server is listening, so the dialog's request goes to the real ephemeral
        // port.
        System.setProperty("remoteconfig.media_host", "http://127.0.0.1:" + server.getLocalPort());
        // Registers PicassoProvider with Robolectric before the dialog is shown.
        Robolectric.setupContentProvider(PicassoProvider.class);

        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            int[] videoRequests = {0};
            // The callback counts its calls so the close path can be checked to call it exactly
            // once.
            PlayerDialogPresenter presenter = new PlayerDialogPresenter(activity, () -> videoRequests[0]++);
            AppDialog dialog = new AppDialog(activity, presenter, new DialogCallback() {
                @Override
                public void onDialogShown() {
                }

                @Override
                public void onDialogDismissed() {
                }
            });

            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            // Waits up to 10 seconds for the request line; poll returns null on a timeout, which
            // fails the comparison.
            assertEquals("GET /instructions/keyboard_video.webm HTTP/1.1", requests.poll(10, TimeUnit.SECONDS));

            // Closed as soon as the player is ready, before it is shown on the view.
            Field helper = PlayerDialogPresenter.class.getDeclaredField("playerHelper");
            // playerHelper is private, so reflection hands the test its VideoPlayerController and
            // Player.
            helper.setAccessible(true);
            Player player = ((VideoPlayerController) helper.get(presenter)).getPlayer();
            // Polls up to 500 times. Each round sleeps 20 ms of real time for the loading threads
            // and advances the main looper by 20 ms, about 10 seconds in all.
            for (int i = 0; i < 500 && player.getPlaybackState() != Player.STATE_READY; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The message shows the player's error if it never became ready.
            assertEquals("" + player.getPlayerError(), Player.STATE_READY, player.getPlaybackState());
            // Looked up before closing so the view can still be checked after the dismissal.
            PlayerView view = dialog.findViewById(AppIds.playerView);
            dialog.findViewById(AppIds.closeButton).performClick();
            // Advancing the looper by 400 ms lets the dismissal and any queued player callbacks
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertFalse(dialog.isShowing());
            assertEquals(1, videoRequests[0]);
            // A ready callback that arrives after the release must not have attached the player to
            // the view.
            assertNull("the released player was put on the view", view.getPlayer());
        } finally {
            // Closing the server socket makes accept throw, which ends the server thread; join
            // then waits up to 5 seconds for it.
            server.close();
            serverThread.join(5000);
        }
    }
}
