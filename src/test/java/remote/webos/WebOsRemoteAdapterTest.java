package remote.webos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.WebOSTVService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.dialog.InputDialogPresenter;
import app.remote5.RecordingListener;
import devices.ContactableDevice;
import standin.webos.WebOsTv;

/**
 * The webOS adapter against the webOS stand-in on 127.0.0.1: the TV's pairing prompt brings up
 * the pairing dialog, registering connects it, then its keys arrive as pointer buttons and SSAP
 * requests, and its digits as text.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOsRemoteAdapterTest {

    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        tv = new WebOsTv(0);
        System.setProperty(WebOSTVService.PORT_PROPERTY, String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(WebOSTVService.PORT_PROPERTY);
        tv.stop();
    }

    @Test(timeout = 30000)
    public void registersThenSendsKeysAndText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener(activity);
        ConnectableDevice device = new ConnectableDevice("127.0.0.1", "LG TV", "webOS TV");
        device.addService(new WebOSTVService("127.0.0.1", null));
        WebOsRemoteAdapter adapter = new WebOsRemoteAdapter();
        adapter.setListener(listener);
        adapter.onDeviceSelected(new ContactableDevice(device), true);
        RecordingListener.await(() -> !listener.connected.isEmpty());
        assertEquals(Collections.singletonList("LG TV"), listener.connected);
        assertTrue(listener.dialogs.get(0) instanceof InputDialogPresenter);
        assertTrue(tv.isRegistered());

        adapter.setAddress2("up");
        adapter.setAddress2("vole+");
        adapter.setAddress2("5");
        RecordingListener.await(() -> tv.getRequests().stream().anyMatch(r -> r.contains("insertText")));
        List<String> requests = tv.getRequests();
        assertTrue(requests.toString(), requests.contains("button UP"));
        assertTrue(requests.toString(), requests.contains("ssap://audio/volumeUp"));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("insertText") && r.contains("\"text\":\"5\"")));
    }
}
