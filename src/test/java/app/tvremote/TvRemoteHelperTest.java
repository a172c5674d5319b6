/*
 * Starts a local S3-style server that serves bucket remotes from the app's catalogue assets, then
 * runs TvRemoteHelper's start-up: pending names and a fetcher callback are set first,
 * initForPackage follows, and getManager returns the RemoteConfigManager whose listener counts
 * storage-ready calls. The test polls the main looper until that count moves, then checks the
 * cached names and the file written under the activity's files directory.
 */
package app.tvremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.threeplay.android.ui.ProgressDialogController;
import com.threeplay.remotemanager.ui.RemoteController;
import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.remote.AssetUtils;
import app.remote4.RemoteConfigManager;
import persistence.DeviceState;
import standin.s3.S3StandInServer;
import storage.S3StreamFetcher;

/**
 * The start-up wiring RemoteManager uses: the catalogue named after the app's package comes from
 * the fetchers registered through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TvRemoteHelperTest {

    @Test
    public void managerLoadsTheAppsCatalogueThroughTheRegisteredFetchers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        S3StandInServer server = new S3StandInServer("remotes", new File("src/main/assets/catalogue"));
        // start(0) takes a free port and returns the endpoint the fetchers are given.
        final String endpoint = server.start(0);
        // A one-element array lets the anonymous listener change a count that the enclosing method
        // reads.
        final int[] ready = new int[1];
        RemoteConfigManager.RemoteListener listener = new RemoteConfigManager.RemoteListener() {
            @Override
            public void onStorageReady(DeviceState state) {
                ready[0]++;
            }

            @Override
            public void onStorageError() {
            }

            @Override
            public void onButtonEvent(boolean solved, RemoteController.ButtonInfo info) {
            }
        };
        try {
            TvRemoteHelper.setPendingNames(AssetUtils.listAssetNames(activity, "remotes"));
            TvRemoteHelper.setFetcherCallback(new TvRemoteHelper.FetcherCallback() {
                @Override
                public void onFetcherReady(RoutableResourceFetcher fetcher) {
                    // The first bucket does not exist, so every fetch falls back to the second.
                    fetcher.register("primary", new S3StreamFetcher(new StaticCredentialsProvider(
                            new BasicAWSCredentials("key", "secret")), "no_such_bucket", endpoint));
                    fetcher.register("secondary", new S3StreamFetcher(new StaticCredentialsProvider(
                            new BasicAWSCredentials("key", "secret")), "remotes", endpoint));
                }
            });
            TvRemoteHelper.initForPackage(activity);
            RemoteConfigManager manager = TvRemoteHelper.getManager(listener, new ProgressDialogController(activity));
            // Waits up to 20 s, idling the main looper every 10 ms so callbacks posted to it can
            // run; past the deadline the assertion below fails.
            long end = System.currentTimeMillis() + 20000;
            while (ready[0] == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The count must be exactly one.
            assertEquals(1, ready[0]);
            // Sixteen names in all, three of which are then checked by name.
            assertEquals(16, manager.getCachedNames().size());
            assertTrue(manager.getCachedNames().containsAll(Arrays.asList("blank_remote", "lg_ac_1", "tcl_tv_1")));
            // The cache file takes the app's package name plus .xml.
            assertTrue(new File(activity.getFilesDir(), "com.zalnotor.tv_tcl_remotes.xml").isFile());
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            server.stop();
        }
    }
}
