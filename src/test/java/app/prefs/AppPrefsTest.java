/*
 * Tests AppPrefs running inside HostTestApp: the launch count kept under startupCount, the
 * first-open timestamp, and the last remote kept as JSON. Before each test the private static
 * instance field is cleared by reflection, so getInstance builds a new object that init then binds
 * to the app.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs2.AppPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostTestApp.class)
public class AppPrefsTest {

    private HostTestApp app;

    @Before
    public void setUp() throws Exception {
        // AppPrefs is a process-wide singleton; each test starts from a new one on its own file.
        Field instance = AppPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field is set with a null target object.
        instance.set(null, null);
        app = (HostTestApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the singleton after init; the tests rely on init doing its launch counting once per
     * object.
     */
    private AppPrefs prefs() {
        return AppPrefs.getInstance().init(app);
    }

    @Test
    public void initCountsOneLaunchOnTheStoredCount() {
        // The preferences are read from the file named by AppPreferences, so the test seeds and
        // checks that same file.
        String file = AppPreferences.getInstance().getPrefsName();
        // commit writes synchronously, so the stored 4 is in place before init reads it.
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt("startupCount", 4).commit();

        AppPrefs prefs = prefs();
        // init adds one to the stored 4, giving 5 both in memory and in the file.
        assertEquals(5, prefs.getLaunchCount());
        assertEquals(5, app.getSharedPreferences(file, Context.MODE_PRIVATE).getInt("startupCount", 0));

        // init runs once per object
        prefs.init(app);
        // A second init on the same object leaves the count at 5, not 6.
        assertEquals(5, prefs.getLaunchCount());
    }

    @Test
    public void firstLaunchCountsOne() {
        // With no stored count, the first init gives 1.
        assertEquals(1, prefs().getLaunchCount());
    }

    @Test
    public void firstOpenTimestampKeepsTheFirstValue() {
        AppPrefs prefs = prefs();
        assertEquals(0, prefs.getFirstOpenTimestamp());
        prefs.setFirstOpenTimestamp(1000L);
        prefs.setFirstOpenTimestamp(2000L);
        // The second set is ignored once a value exists, so 1000 stays.
        assertEquals(1000L, prefs.getFirstOpenTimestamp());
    }

    @Test
    public void lastRemoteIsReadBackAsItsOwnType() {
        AppPrefs prefs = prefs();
        // Nothing stored yet reads back as null.
        assertNull(prefs.getLastRemote());

        TVRemoteObj tv = new TVRemoteObj("tcl_tv_3");
        tv.setRemoteName("TCL 3");
        tv.setTvName("Living room");
        tv.setFav(true);
        prefs.setLastRemote(tv);

        // Comes back as a TVRemoteObj rather than the base RemoteObj, with its id, names, category
        // and favourite flag intact.
        RemoteObj last = prefs.getLastRemote();
        assertTrue(last instanceof TVRemoteObj);
        assertEquals("tcl_tv_3", last.getRemoteId());
        assertEquals("TCL 3", last.getRemoteName());
        assertEquals("Living room", ((TVRemoteObj) last).getTvName());
        assertEquals("tv", last.getCategory());
        assertTrue(last.isFav());
    }

    @Test
    public void lastRemoteOfAnOldPackageIsDropped() {
        AppPrefs prefs = prefs();
        // Stores JSON whose type names a class in another package, written straight through
        // putString.
        prefs.putString("lastRemote",
                "{\"remoteId\":\"tcl_tv_3\",\"remoteName\":\"TCL 3\",\"type\":\"com.old.remotes.TVRemoteObj\"}");

        assertNull(prefs.getLastRemote());
        // Reading the entry removes it, so the key is then null and a second read is still null.
        assertNull(prefs.getString("lastRemote"));
        assertNull(prefs.getLastRemote());
    }
}
