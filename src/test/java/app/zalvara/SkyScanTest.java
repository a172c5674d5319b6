package app.zalvara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.device.LanDevice;
import app.remote.sky.CommandSocket;
import app.remote.sky.PortConnectorListener;
import devices.ContactableDevice2;
import standins.SkyBox;

/**
 * The Sky presenter's base scans the subnet of the Wi-Fi address (127.0.0.1/29 here), names each
 * host through the vendor look-up (a local server answering "Wistron NeWeb") and reports the end of
 * the scan only when it has ended; the box found then takes the handshake and gets its key frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyScanTest {

    private HttpServer vendors;
    private SkyBox box;

    private static class Presenter extends ScanPresenter {
        final List<ContactableDevice2> found = new ArrayList<>();
        int finished;

        @Override
        public void bind(@NonNull ContactableDevice2 device) {
            found.add(device);
        }

        @Override
        public void onFinished2() {
            finished++;
        }

        ContactableDevice2 find(String ip) {
            for (ContactableDevice2 device : found) {
                if (device.getIp().equals(ip)) return device;
            }
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        vendors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vendors.createContext("/api/", exchange -> {
            byte[] body = "{\"result\":{\"company\":\"Wistron NeWeb\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        vendors.start();
        System.setProperty("remoteconfig.vendor_lookup_url",
                "http://127.0.0.1:" + vendors.getAddress().getPort() + "/api/");
        box = new SkyBox("127.0.0.2", 0);

        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xF8FFFFFF; // 255.255.255.248 in the platform's byte order: 127.0.0.1/29
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @After
    public void tearDown() throws IOException {
        System.setProperty("remoteconfig.vendor_lookup_url", "http://127.0.0.1:9/");
        vendors.stop(0);
        box.close();
    }

    @Test(timeout = 30000)
    public void scanFindsTheBoxWhichGetsKeyFrames() throws Exception {
        Presenter presenter = new Presenter();
        presenter.startDiscovery(RuntimeEnvironment.getApplication());
        assertEquals("the end of the search is not reported while the scan runs", 0, presenter.finished);

        for (int i = 0; i < 500 && (presenter.finished == 0 || presenter.find("127.0.0.2") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, presenter.finished);
        ContactableDevice2 found = presenter.find("127.0.0.2");
        assertNotNull("the box on 127.0.0.2 is found", found);
        assertEquals("Sky", found.getName());
        assertEquals(LanDevice.class, found.getClass());

        CountDownLatch connected = new CountDownLatch(1);
        CommandSocket socket = new CommandSocket(new PortConnectorListener() {
            @Override public void onConnectionClosed() { }
            @Override public void onSuccess() { connected.countDown(); }
            @Override public String getDeviceIp() { return found.getIp(); }
            @Override public void onFailure(Exception e) { }
            @Override public void onIoError(@NonNull IOException e) { }
            @Override public int getPort() { return box.getPort(); }
            @Override public void onTimeout() { }
            @Override public void onSocketError(IOException e) { }
        });
        socket.connect(found.getIp(), box.getPort());
        assertEquals(true, connected.await(10, TimeUnit.SECONDS));
        socket.sendCommand(0x10);
        for (int i = 0; i < 250 && box.getFrames().size() < 2; i++) Thread.sleep(20);
        socket.disconnect();

        assertEquals(1, box.getHandshakes());
        List<byte[]> frames = box.getFrames();
        assertEquals(2, frames.size());
        assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xE1, 0}, frames.get(0));
        assertArrayEquals(new byte[]{4, 0, 0, 0, 0, 0, (byte) 0xE1, 0}, frames.get(1));
    }
}
