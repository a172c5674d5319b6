package remote.webos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.welvazo.generalremotelib.remotes.ElvoViaItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remote5.RecordingListener;
import remote.connect.PanasonicRemote;
import standins.SsdpResponder;

/**
 * A discovery adapter's search sends an SSDP M-SEARCH to the set target (the stand-in on
 * 127.0.0.4) and hands over the device its reply points at, under its friendly name.
 */
@RunWith(RobolectricTestRunner.class)
public class SsdpDiscoveryTest {

    @After
    public void tearDown() {
        System.clearProperty(SSDPDiscoveryProvider.TARGET_PROPERTY);
    }

    @Test(timeout = 30000)
    public void searchFindsTheStandIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (SsdpResponder tv = new SsdpResponder("127.0.0.4",
                "urn:schemas-upnp-org:device:MediaRenderer:1", "Lounge TV")) {
            System.setProperty(SSDPDiscoveryProvider.TARGET_PROPERTY, tv.getTarget());
            PanasonicRemote remote = new PanasonicRemote();
            RecordingListener listener = new RecordingListener(activity);
            remote.setListener(listener);
            remote.init(activity);
            RecordingListener.await(() -> !listener.items.isEmpty());
            remote.stopSearch();

            assertTrue(tv.getSearches().get(0).contains("ST: urn:schemas-upnp-org:device:MediaRenderer:1"));
            ElvoViaItem item = listener.items.get(0);
            assertEquals("Lounge TV", item.getContactableDevice().getName());
            assertEquals("127.0.0.4", item.getContactableDevice().getIp());
        }
    }
}
