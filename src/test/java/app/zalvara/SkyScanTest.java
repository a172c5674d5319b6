package app.zalvara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import devices.SmartDevice;

/**
 * The LAN scan of the Wi-Fi subnet (127.0.0.1/29) reports the end of the search only once the scan
 * has ended, not when it starts, and at once when there is no Wi-Fi address to scan from; a host
 * is listed whatever the vendor look-up answers, and the look-ups share one request queue (the
 * scan itself is in the Sky start test).
 */
@RunWith(RobolectricTestRunner.class)
public class SkyScanTest {

    private static class Presenter extends ScanPresenter {
        final List<SmartDevice> found = new ArrayList<>();
        int finished;

        @Override
        public void bind(@NonNull SmartDevice device) {
            found.add(device);
        }

        @Override
        public void onSearchFinished() {
            finished++;
        }
    }

    @Test(timeout = 30000)
    public void endOfTheSearchComesWhenTheScanEnds() throws Exception {
        Context context = wifiOn127001Slash29();

        Presenter presenter = new Presenter();
        presenter.startDiscovery(context);
        // Checked right after startDiscovery returns, before the looper has been idled.
        assertEquals("the end of the search is not reported while the scan runs", 0, presenter.finished);
        // No bound here; the 30 s test timeout stops a scan that never ends.
        while (presenter.finished == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, presenter.finished);
    }

    @Test
    public void withoutAWifiAddressTheSearchEndsAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A blank WifiInfo has no address to scan from.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());

        Presenter presenter = new Presenter();
        presenter.startDiscovery(context);
        // One idle of the main looper must be enough for the end to be reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, presenter.finished);
    }

    @Test(timeout = 30000)
    public void hostsAreListedWhenTheVendorAnswerIsNotJsonAndTheLookUpsShareOneQueue() throws Exception {
        // Port 0 takes a free port, read back below to build the URL.
        HttpServer vendors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vendors.createContext("/api/", exchange -> {
            // Every look-up gets status 200 with a body that is not JSON.
            byte[] body = "no result".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        vendors.start();
        // setProperty returns the previous value, which the finally block puts back.
        String lookupUrl = System.setProperty("remoteconfig.vendor_lookup_url",
                "http://127.0.0.1:" + vendors.getAddress().getPort() + "/api/");
        try {
            Context context = wifiOn127001Slash29();
            // Dispatcher threads already alive, possibly from earlier tests, are counted first so
            // only new ones are compared.
            int dispatchers = networkDispatchers();

            Presenter presenter = new Presenter();
            presenter.startDiscovery(context);
            // Waits for both the end of the search and at least one listed host.
            while (presenter.finished == 0 || presenter.found.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A Volley RequestQueue started with defaults runs four network dispatcher threads, so
            // a rise of exactly 4 means the look-ups made one queue.
            assertEquals("one request queue's network dispatchers", 4, networkDispatchers() - dispatchers);
        } finally {
            System.setProperty("remoteconfig.vendor_lookup_url", lookupUrl);
            vendors.stop(0);
        }
    }

    private static Context wifiOn127001Slash29() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xF8FFFFFF; // 255.255.255.248 in the platform's byte order: 127.0.0.1/29
        shadowOf(wifi).setDhcpInfo(dhcp);
        return context;
    }

    private static int networkDispatchers() {
        int n = 0;
        // Counts live threads of Volley's NetworkDispatcher type among all threads the JVM
        // reports.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) n++;
        }
        return n;
    }
}
