/*
 * Checks that AssetUtils.openRemoteIcon returns a stream for a remote whose icon is among the
 * app's assets, and null rather than an exception for a name with no icon.
 */
package app.remote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {

    @Test
    public void missingIconGivesNoStream() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(AssetUtils.openRemoteIcon(activity, "tcl_tv_1"));
        assertNull(AssetUtils.openRemoteIcon(activity, "no_such_remote"));
    }
}
