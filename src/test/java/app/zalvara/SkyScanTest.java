package app.zalvara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import devices.ContactableDevice2;

/**
 * The LAN scan of the Wi-Fi subnet (127.0.0.1/29) reports the end of the search only once the scan
 * has ended, not when it starts (the scan itself is in the Sky start test).
 */
@RunWith(RobolectricTestRunner.class)
public class SkyScanTest {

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
    }

    @Test(timeout = 30000)
    public void endOfTheSearchComesWhenTheScanEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xF8FFFFFF; // 255.255.255.248 in the platform's byte order: 127.0.0.1/29
        shadowOf(wifi).setDhcpInfo(dhcp);

        Presenter presenter = new Presenter();
        presenter.startDiscovery(context);
        assertEquals("the end of the search is not reported while the scan runs", 0, presenter.finished);
        while (presenter.finished == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, presenter.finished);
    }
}
