package app.roku;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.RokuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.remote5.RecordingListener;
import devices.ContactableDevice;
import standin.roku.RokuPlayer;

/**
 * The Roku adapter against the Roku stand-in on 127.0.0.1: once the device is ready its keys go
 * out as ECP keypresses, digits as Lit_ text and a channel key as a launch.
 */
@RunWith(RobolectricTestRunner.class)
public class RokuRemoteAdapterTest {

    private RokuPlayer roku;

    @Before
    public void setUp() throws Exception {
        roku = new RokuPlayer(0);
    }

    @After
    public void tearDown() {
        roku.stop();
    }

    @Test(timeout = 30000)
    public void keysTextAndChannelLaunchArrive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener(activity);
        ConnectableDevice device = new ConnectableDevice("127.0.0.1", "Living room Roku", "roku:ecp");
        device.addService(new RokuService("127.0.0.1", "http://127.0.0.1:" + roku.getListeningPort() + "/"));
        RokuRemoteAdapter adapter = new RokuRemoteAdapter();
        adapter.setListener(listener);
        adapter.onDeviceSelected(new ContactableDevice(device), true);
        RecordingListener.await(() -> !listener.connected.isEmpty());
        assertEquals(Collections.singletonList("Living room Roku"), listener.connected);

        adapter.setAddress2("ok");
        adapter.setAddress2("5");
        adapter.setAddress2("netflix");
        adapter.setAddress2("vole+");
        RecordingListener.await(() -> roku.getRequests().size() >= 4);
        assertEquals(Arrays.asList("keypress Select", "keypress Lit_5", "launch 12", "keypress VolumeUp"),
                roku.getRequests());
    }
}
