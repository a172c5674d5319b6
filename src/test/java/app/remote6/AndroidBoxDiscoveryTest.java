package app.remote6;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.AndroidBox;

/**
 * The companion box announces its name over UDP to port 54416; the listener reports the name and
 * the address the datagram came from.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBoxDiscoveryTest {

    @Test(timeout = 20000)
    public void announcementNamesTheBoxAndItsAddress() throws Exception {
        DiscoveryListener discovery = new DiscoveryListener();
        AtomicReference<String> name = new AtomicReference<>();
        AtomicReference<String> ip = new AtomicReference<>();
        CountDownLatch found = new CountDownLatch(1);
        Thread listening = new Thread(() -> discovery.listen(RuntimeEnvironment.getApplication(),
                (deviceName, deviceIp) -> {
                    name.set(deviceName);
                    ip.set(deviceIp);
                    found.countDown();
                }));
        listening.start();
        try (AndroidBox box = new AndroidBox("Living room box", "127.0.0.3", 0)) {
            for (int i = 0; i < 50 && found.getCount() > 0; i++) {
                box.announce("127.0.0.3", "127.0.0.1", 54416);
                found.await(200, TimeUnit.MILLISECONDS);
            }
        } finally {
            discovery.stop();
            listening.join(5000);
        }
        assertEquals("Living room box", name.get());
        assertEquals("127.0.0.3", ip.get());
    }
}
