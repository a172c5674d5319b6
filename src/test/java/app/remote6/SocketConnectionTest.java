package app.remote6;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remote5.RecordingListener;
import app.remote5.RemoteDevice;
import devices.SmartDevice;
import standins.AndroidBox;

/**
 * Once the companion box's websocket is open, a typed character goes out as itself (keys as
 * key<code> are in the start test), and the box closing it is reported as a disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    /**
     * getAddress returns the same address the box is created with; every other member returns a
     * blank value or does nothing.
     */
    private static class Controller implements RemoteDevice {
        int connected;
        int disconnected;

        @Override public String getName() { return ""; }
        @Override public String getErrorMessage() { return null; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public String getAddress() { return "127.0.0.7"; }
        @Override public void onMessage(String msg) { }
        @Override public void bind(SmartDevice device) { }
        /**
         * The tests wait for this counter after connectToSavedIp, taking a cancel call as the sign
         * that the connection came up.
         */
        @Override public void cancel() { connected++; }
        @Override public void connect() { }
        @Override public void onSearchFinished() { }
        @Override public void onDisconnected() { disconnected++; }
        @Override public void setDialogActions(app.gid.DialogActions dialogActions) { }
        @Override public void onConnectionFailed(Integer code, String message) { }
    }

    @Test(timeout = 30000)
    public void characterGoesOutAsItself() throws Exception {
        Controller controller = new Controller();
        SocketConnection connection = new SocketConnection(controller);
        try (AndroidBox box = new AndroidBox("Living room box", "127.0.0.7", 54417)) {
            connection.connectToSavedIp();
            RecordingListener.await(() -> controller.connected > 0);
            connection.sendKey("a", true);
            // Waiting for exactly one message before stopping keeps the stop from racing the send.
            RecordingListener.await(() -> box.getMessages().size() == 1);
            connection.stopConnection();
            assertEquals(Collections.singletonList("a"), box.getMessages());
        }
    }

    @Test(timeout = 30000)
    public void boxClosingReportsADisconnect() throws Exception {
        Controller controller = new Controller();
        SocketConnection connection = new SocketConnection(controller);
        try (AndroidBox box = new AndroidBox("Living room box", "127.0.0.7", 54417)) {
            connection.connectToSavedIp();
            RecordingListener.await(() -> controller.connected > 0);
            // Zero here shows that the later disconnect comes from the box closing, not from
            // connecting.
            assertEquals(0, controller.disconnected);
            box.close();
            RecordingListener.await(() -> controller.disconnected > 0);
            // Exactly one: a single close must not be reported twice.
            assertEquals(1, controller.disconnected);
        }
    }
}
