package remote.connect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.connectsdk.device.ConnectableDevice;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remote5.RecordingListener;
import devices.ContactableDevice;
import standins.PanasonicTv;

/**
 * Connecting sends the cancel key as a probe; once the TV has read it, a key goes out as the
 * X_SendKey SOAP command with its NRC code.
 */
@RunWith(RobolectricTestRunner.class)
public class PanasonicRemoteTest {

    @Test(timeout = 30000)
    public void keyArrivesAsItsSoapCommand() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (PanasonicTv tv = new PanasonicTv("127.0.0.5", 55000)) {
            PanasonicRemote remote = new PanasonicRemote();
            RecordingListener listener = new RecordingListener(activity);
            remote.setListener(listener);
            remote.onDeviceSelected(new ContactableDevice(new ConnectableDevice("127.0.0.5", "VIERA", "DLNA")), false);
            RecordingListener.await(() -> !listener.connected.isEmpty() || listener.failures > 0);
            assertEquals(Arrays.asList("VIERA"), listener.connected);

            remote.setAddress2("vole+");
            RecordingListener.await(() -> tv.getKeys().size() == 2);

            assertEquals(Arrays.asList("NRC_CANCEL-ONOFF", "NRC_VOLUP-ONOFF"), tv.getKeys());
            assertEquals("\"urn:panasonic-com:service:p00NetworkControl:1#X_SendKey\"", tv.getActions().get(1));
        }
    }
}
