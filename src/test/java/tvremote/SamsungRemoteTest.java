package tvremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.connectsdk.device.ConnectableDevice;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.AppPrefs;
import app.prefs.HostTestApp;
import app.remote5.RecordingListener;
import devices.ContactableDevice;
import standins.SamsungTv;

/**
 * Against the TV stand-in on 127.0.0.6: a TV that closes the connection before any text blocks
 * the remote (the start test SamsungSmartTest takes the token handshake and keys).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostTestApp.class)
public class SamsungRemoteTest {

    private SamsungTv tv;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance field before getInstance makes it build a fresh AppPrefs,
        // so preferences from an earlier test in the same run do not carry over.
        Field instance = AppPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppPrefs.getInstance().init(RuntimeEnvironment.getApplication());
        tv = new SamsungTv("127.0.0.6");
        // These setters are static, so they are set before the remote exists and apply to any
        // remote built afterwards.
        SamsungRemote.Commands.setSecurePort(tv.getSecurePort());
        SamsungRemote.Commands.setWsPort(tv.getPlainPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        tv.close();
    }

    private SamsungRemote connect(RecordingListener listener) {
        SamsungRemote remote = new SamsungRemote();
        remote.setListener(listener);
        remote.onDeviceSelected(new ContactableDevice(new ConnectableDevice("127.0.0.6", "Samsung TV", "DLNA")), true);
        return remote;
    }

    /**
     * The 30-second limit fails the test instead of letting it hang if no failure is ever
     * reported.
     */
    @Test(timeout = 30000)
    public void refusedConnectionShowsTheBlockedDialog() throws Exception {
        // Set before connecting, so the very first attempt is refused.
        tv.setRefusing(true);
        RecordingListener listener = new RecordingListener(activity);
        connect(listener);
        RecordingListener.await(() -> listener.failures > 0);

        assertEquals(1, listener.failures);
        assertTrue(listener.connected.isEmpty());
        // Only the last dialog is checked, so whatever dialogs came earlier in the list do not
        // matter.
        assertTrue(listener.dialogs.get(listener.dialogs.size() - 1) instanceof DismissibleDialogPresenter);
    }
}
