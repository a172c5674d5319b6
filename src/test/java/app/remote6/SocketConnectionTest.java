package app.remote6;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remote5.RecordingListener;
import app.remote5.RemoteDevice;
import devices.ContactableDevice2;
import standins.AndroidBox;

/**
 * The companion box found over UDP is connected over the websocket; once it is open, a key goes
 * out as key<code> and a character as itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    private static class Controller implements RemoteDevice {
        final List<ContactableDevice2> found = new ArrayList<>();
        String ip;
        int connected;
        int disconnected;

        @Override public String getName() { return ""; }
        @Override public String getErrorMessage() { return null; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public String getAddress() { return ip; }
        @Override public void onMessage(String msg) { }
        @Override public void bind(ContactableDevice2 device) { found.add(device); }
        @Override public void cancel() { connected++; }
        @Override public void connect() { }
        @Override public void onFinished2() { }
        @Override public void onDisconnected() { disconnected++; }
        @Override public void setDialogActions(app.gid.DialogActions dialogActions) { }
        @Override public void onConnectionFailed(Integer code, String message) { }
    }

    @Test(timeout = 30000)
    public void discoveredBoxGetsKeysAndText() throws Exception {
        Controller controller = new Controller();
        SocketConnection connection = new SocketConnection(controller);
        try (AndroidBox box = new AndroidBox("Living room box", "127.0.0.7", 54417)) {
            connection.startDiscovery(RuntimeEnvironment.getApplication());
            for (int i = 0; i < 25 && controller.found.isEmpty(); i++) {
                box.announce("127.0.0.7", "127.0.0.1", 54416);
                RecordingListener.await(() -> !controller.found.isEmpty());
            }
            connection.stopDiscovery();
            assertEquals("Living room box", controller.found.get(0).getName());

            controller.ip = controller.found.get(0).getIp();
            connection.connectToSavedIp();
            RecordingListener.await(() -> controller.connected > 0);
            assertEquals(1, controller.connected);

            connection.sendKey("24", false);
            connection.sendKey("a", true);
            RecordingListener.await(() -> box.getMessages().size() == 2);
            connection.stopConnection();

            assertEquals(Arrays.asList("key24", "a"), box.getMessages());
            assertEquals(0, controller.disconnected);
        }
    }
}
