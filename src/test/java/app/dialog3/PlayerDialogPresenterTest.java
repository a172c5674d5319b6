package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
import app.remote7.AppIds;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogPresenterTest {

    @After
    public void clearMediaHost() {
        System.setProperty("remoteconfig.media_host", "http://127.0.0.1:9");
    }

    @Test
    public void showingPlaysTheKeyboardVideoFromTheMediaHost_closeDismissesAndTellsTheCaller() throws Exception {
        // The media host setting points at a local server that records each request line.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        Thread serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    requests.add(in.readLine());
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        serverThread.start();
        System.setProperty("remoteconfig.media_host", "http://127.0.0.1:" + server.getLocalPort());
        Robolectric.setupContentProvider(PicassoProvider.class);

        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            int[] videoRequests = {0};
            AppDialog dialog = new AppDialog(activity, new PlayerDialogPresenter(activity, () -> videoRequests[0]++), new DialogCallback() {
                @Override
                public void onShow2() {
                }

                @Override
                public void onDismiss2() {
                }
            });

            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            assertEquals("GET /instructions/keyboard_video.webm HTTP/1.1", requests.poll(10, TimeUnit.SECONDS));

            dialog.findViewById(AppIds.closeButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(1, videoRequests[0]);
        } finally {
            server.close();
            serverThread.join(5000);
        }
    }
}
