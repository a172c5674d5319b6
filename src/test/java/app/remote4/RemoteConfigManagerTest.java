/*
 * Drives RemoteConfigManager against a local S3StandInServer that serves a folder as the remotes
 * bucket. It checks catalogue loading, downloading and keeping remote packages, failure handling,
 * and the layout and touch reporting of a downloaded remote's buttons in a RemoteInteractiveView.
 * Each test builds a DeviceState whose fetcher reads the bucket at the server's endpoint and whose
 * files go to a temporary folder. The manager gets that state through a ServiceProvider, and the
 * test waits for its storage-ready event. Asynchronous results are awaited with waitFor, which
 * idles the main looper between checks, and tearDown stops the servers in the list.
 */
package app.remote4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.threeplay.android.ui.ProgressDialogController;
import com.threeplay.remotemanager.ui.RemoteController;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import app.download.DownloadCallback;
import app.remote.AssetUtils;
import app.remote.download.RemoteDownloadListener;
import app.storage.FileStorageImpl;
import persistence.DeviceState;
import promise.Promise;
import remotedata.RemoteInfo;
import standin.s3.S3StandInServer;
import storage.S3StreamFetcher;

/**
 * The catalogue and remote packages come from the S3 stand-in on 127.0.0.1, serving the bucket
 * that ships in src/main/assets/catalogue (or a copy of it).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    /**
     * The bucket name used by both the server and the S3 fetcher; requests resolve only if the two
     * match.
     */
    private static final String BUCKET = "remotes";
    /**
     * Name of the catalogue file that DeviceState reads.
     */
    private static final String CATALOGUE = "com.zalnotor.tv_tcl_remotes.xml";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Servers started through serve are kept here so that tearDown stops them even when a test
     * fails.
     */
    private final List<S3StandInServer> servers = new ArrayList<>();
    private Activity activity;
    /**
     * Temporary folder given to FileStorageImpl as the device's file storage; downloaded packages
     * are written under it.
     */
    private File phone;
    private Recorder host;
    private RemoteConfigManager manager;

    /** Stands in for MainController: records what the manager passes on. */
    private static class Recorder implements RemoteConfigManager.RemoteListener {
        /**
         * Counts of storage-ready and storage-error events; startManager requires exactly one
         * ready and nothing else.
         */
        int ready;
        int errors;
        /**
         * Each button event as "solved name" in arrival order, with the full ButtonInfo at the
         * same index in buttons.
         */
        final List<String> events = new ArrayList<>();
        final List<RemoteController.ButtonInfo> buttons = new ArrayList<>();

        @Override
        public void onStorageReady(DeviceState state) {
            ready++;
        }

        @Override
        public void onStorageError() {
            errors++;
        }

        @Override
        public void onButtonEvent(boolean solved, RemoteController.ButtonInfo info) {
            events.add(solved + " " + info.name);
            buttons.add(info);
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new folder for each test, so nothing downloaded carries over between tests.
        phone = temp.newFolder("files");
        host = new Recorder();
    }

    @After
    public void tearDown() {
        for (S3StandInServer server : servers) {
            server.stop();
        }
    }

    /**
     * Starts a server on a free port for the folder, keeps it for tearDown, and returns the
     * endpoint that start gives back.
     */
    private String serve(File folder) throws Exception {
        S3StandInServer server = new S3StandInServer(BUCKET, folder);
        servers.add(server);
        return server.start(0);
    }

    /**
     * The fetcher is registered under the route name primary with static credentials, and the
     * app's asset names under remotes are passed to the state as well.
     */
    private DeviceState newState(String endpoint) {
        RoutableResourceFetcher fetcher = new RoutableResourceFetcher();
        fetcher.register("primary", new S3StreamFetcher(
                new StaticCredentialsProvider(new BasicAWSCredentials("key", "secret")), BUCKET, endpoint));
        return new DeviceState(fetcher, CATALOGUE, new FileStorageImpl(phone),
                AssetUtils.listAssetNames(activity, "remotes"));
    }

    private void startManager(String endpoint) {
        final DeviceState state = newState(endpoint);
        // The promise is already resolved with the state, so only the storage-ready event remains
        // to be awaited.
        manager = new RemoteConfigManager(new RemoteConfigManager.ServiceProvider() {
            @Override
            public Promise<DeviceState> getStorageService() {
                Promise.PromiseBuilder<DeviceState> builder = Promise.builder();
                builder.resolve(state);
                return builder.promise;
            }
        });
        // The listener and version are set before initStorage, so the ready event reaches host.
        manager.setListener(host);
        manager.setVersion("en");
        manager.initStorage();
        // Waits for either event so that an error ends the wait early, then requires the event to
        // have been a single ready.
        waitFor(() -> host.ready > 0 || host.errors > 0);
        assertEquals("storage ready", 1, host.ready);
    }

    /**
     * Polls every 10 ms for up to 20 seconds and idles the main looper between checks so callbacks
     * posted to it run. The timeout assertion propagates as is; exceptions from the condition or
     * the sleep are wrapped in an AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts a download and waits for its callback, then returns the success flag. The reference
     * stays null until the callback, which is what the wait checks.
     */
    private Boolean download(String name) {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        manager.startDownload(name, new DownloadCallback() {
            @Override
            public void onDownloadFinished(boolean success) {
                result.set(success);
            }
        }, new ProgressDialogController(activity), "Downloading");
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Reads a button's code from the package's remote.json in the source assets, to compare with
     * what the view reports. Returns null when the button is absent or has no code.
     */
    private static String codeIn(String remote, String button) throws Exception {
        JSONArray buttons = new JSONObject(new String(Files.readAllBytes(
                new File("src/main/assets/catalogue/" + remote + "/remote.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("buttons");
        for (int i = 0; i < buttons.length(); i++) {
            if (buttons.getJSONObject(i).getString("name").equals(button)) {
                // The null fallback makes a button without a code give null instead of an empty
                // string.
                return buttons.getJSONObject(i).optString("code", null);
            }
        }
        return null;
    }

    @Test
    public void catalogueLoadsCategoriesCompaniesAndNames() throws Exception {
        startManager(serve(new File("src/main/assets/catalogue")));

        // The sixteen cached names are expected in exactly this order.
        assertEquals(Arrays.asList("amazon_tv_box_1", "android_tv_box_1", "apple_tv_box_1", "blank_remote",
                "garralia_tv_1", "hot_cable_1", "lg_ac_1", "lg_tv_1", "panasonic_tv_1", "roku_cable_1", "samsung_tv_1",
                "sky_cable_1", "sony_tv_1", "tatasky_cable_1", "tcl_tv_1", "xbox_one_game_1"), manager.getCachedNames());
        // Gathers every tag and company across the catalogue so they can be compared as sets.
        HashSet<String> categories = new HashSet<>();
        HashSet<String> companies = new HashSet<>();
        for (String name : manager.getCachedNames()) {
            RemoteInfo info = manager.getRemoteInfo(name);
            categories.addAll(info.tags);
            companies.add(info.company);
        }
        assertEquals(new HashSet<>(Arrays.asList("tv", "ac", "cable", "tv_box", "game")), categories);
        // One remote's company is the empty string.
        assertEquals(new HashSet<>(Arrays.asList("TCL", "Samsung", "LG", "", "Panasonic", "Garralia", "Sony", "Roku",
                "Sky", "Tata Sky", "HOT", "Amazon", "Android", "Apple", "Xbox One")), companies);
        RemoteInfo ac = manager.getRemoteInfo("lg_ac_1");
        assertEquals("ac", ac.category);
        assertEquals("LG air conditioner", ac.title);
        // Config values are strings, so max_degree reads as "30".
        assertEquals("30", ac.getConfig().getValue("max_degree"));
        // find looks up a code key: C24F3 is in the AC config and A24F3 is not.
        assertNotNull(ac.getConfig().find("C24F3"));
        assertNull(ac.getConfig().find("A24F3"));
        assertNull(manager.getRemoteInfo("no_such_remote"));
        // Only the remote whose thumbnail does not ship with the app had its thumbnail fetched.
        assertEquals(Arrays.asList("lg_ac_1"), manager.getAvailableNames());
        // openFile gives a result for the remote whose thumbnail was fetched.
        assertNotNull(manager.openFile("lg_ac_1"));
        // Checked to contain two names, not to equal a full list.
        assertTrue(manager.getConfigurationNames().containsAll(Arrays.asList("TCL", "Samsung")));
    }

    @Test
    public void remoteNotOnThePhoneIsDownloadedAndKept() throws Exception {
        // Kept out of the servers list and stopped by the test itself partway through.
        S3StandInServer server = new S3StandInServer(BUCKET, new File("src/main/assets/catalogue"));
        startManager(server.start(0));
        // Before the download the manager has no data for the TV remote.
        assertNull(manager.getRemoteData("tcl_tv_1"));

        assertTrue(download("tcl_tv_1"));
        assertNotNull(manager.getRemoteData("tcl_tv_1"));
        // After the download, the remote's info opens a stream.
        assertNotNull(manager.getRemoteInfo("tcl_tv_1").openStream());
        // The ready event that ended the download went to the download, not to the host.
        assertEquals(1, host.ready);

        // Kept: a later start with the server gone reads the catalogue and the remote from storage.
        server.stop();
        final AtomicReference<Boolean> ready = new AtomicReference<>();
        // Nothing listens on port 1 on loopback, so this state can only become ready from what
        // storage already holds.
        DeviceState offline = newState("http://127.0.0.1:1");
        // The listener goes on the DeviceState directly, with no manager involved; ready stays
        // null until one of the two callbacks runs.
        offline.setListener(new DeviceState.Listener() {
            @Override
            public void onStorageReady(DeviceState state) {
                ready.set(true);
            }

            @Override
            public void onStorageError() {
                ready.set(false);
            }
        });
        waitFor(() -> ready.get() != null);
        assertTrue(ready.get());
        // The downloaded remote is found offline; one that was never downloaded is not.
        assertNotNull(offline.getRemote("tcl_tv_1", false));
        assertNull(offline.getRemote("samsung_tv_1", false));
    }

    @Test
    public void failedDownloadReportsFailureAndKeepsNothing() throws Exception {
        // Working on a copy of the bucket lets the test delete a file without touching the app's
        // assets.
        Path bucket = temp.newFolder("bucket").toPath();
        Path source = new File("src/main/assets/catalogue").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk gives each directory before its contents, so copying the directory first
            // creates the place its files are then copied into.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, bucket.resolve(source.relativize(file).toString()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The AC package lacks its image on the server, so its download fails half way.
        Files.delete(bucket.resolve("lg_ac_1/remote.png"));
        startManager(serve(bucket.toFile()));

        // The failed download reports false and leaves no data in the manager and no remote.json
        // in storage.
        assertFalse(download("lg_ac_1"));
        assertNull(manager.getRemoteData("lg_ac_1"));
        assertFalse(new File(phone, "lg_ac_1/remote.json").exists());
        // A name that is not in the catalogue also reports false.
        assertFalse(download("no_such_remote"));

        // With no download pending, the next ready event reaches the host again.
        manager.fetchConfiguration(false);
        // fetchConfiguration brings another ready event; reaching 2 shows it went to host and not
        // to a download.
        waitFor(() -> host.ready > 1);

        // MainController's listener takes a failed download without a crash, and ends it as well.
        manager.startDownload("no_such_remote", new RemoteDownloadListener(remote -> fail(), null), null, null);
        // Had the failed download through RemoteDownloadListener not been ended, this ready event
        // would not raise host.ready to 3.
        manager.fetchConfiguration(false);
        waitFor(() -> host.ready > 2);
    }

    @Test
    public void buttonsAppearInTheViewAndAPressReachesTheListener() throws Exception {
        startManager(serve(new File("src/main/assets/catalogue")));
        assertTrue(download("tcl_tv_1"));

        // The view gets a touch listener of its own, which returns false so the view still handles
        // each event.
        RemoteInteractiveView view = new RemoteInteractiveView(activity);
        final List<Integer> seenByHolder = new ArrayList<>();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seenByHolder.add(event.getAction());
                return false;
            }
        });
        // The view is attached before the remote is added to the manager.
        manager.attachView(view);
        manager.addRemote(manager.getRemoteData("tcl_tv_1"));
        view.setShowButtons(true);
        // Width is fixed at 480 and the height is left unspecified, so the view chooses its
        // height, 960 here.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        assertEquals(960, view.getMeasuredHeight());
        assertNotNull(view.getDrawable());
        // Sixteen children in all: one plus 15 button views.
        assertEquals(1 + 15, view.getChildCount());
        // Button views are tagged with their button names.
        View power = view.findViewWithTag("power");
        // The power button spans 40,40 to 160,120, so its centre, 100,80, is where the touches
        // below land.
        assertEquals(new Rect(40, 40, 160, 120),
                new Rect(power.getLeft(), power.getTop(), power.getRight(), power.getBottom()));
        assertEquals(View.VISIBLE, power.getVisibility());

        touch(view, MotionEvent.ACTION_DOWN, 100, 80);
        touch(view, MotionEvent.ACTION_UP, 100, 80);
        // Down reports power with solved true and up reports it with false.
        assertEquals(Arrays.asList("true power", "false power"), host.events);
        // The text reported for power is the code from the package's own file.
        assertEquals(codeIn("tcl_tv_1", "power"), host.buttons.get(0).text);
        // The view's own touch listener still saw both events after the manager was attached.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seenByHolder);

        // "input" has no code in the package: it comes from the catalogue's key set.
        View input = view.findViewWithTag("input");
        // Touches 5 px inside the input button's top-left corner.
        touch(view, MotionEvent.ACTION_DOWN, input.getLeft() + 5, input.getTop() + 5);
        // Index 2 is the third event, after the power down and up.
        assertEquals("input", host.buttons.get(2).name);
        // Only the start of the code is compared.
        assertTrue(host.buttons.get(2).text.startsWith("0000 006D"));

        // A touch outside every button reports nothing.
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        // Four events in all: the three above plus one from these last two touches.
        touch(view, MotionEvent.ACTION_DOWN, 470, 10);
        assertEquals(4, host.events.size());
    }

    @Test
    public void acRemoteReportsItsDisplayArea() throws Exception {
        startManager(serve(new File("src/main/assets/catalogue")));
        assertTrue(download("lg_ac_1"));
        RemoteInteractiveView view = new RemoteInteractiveView(activity);
        manager.attachView(view);
        manager.addRemote(manager.getRemoteData("lg_ac_1"));
        // Before layout the display rect has zero width.
        assertEquals(0, view.getACDisplayRect().width());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Laid out 480 wide, the display area spans 40,40 to 440,240.
        assertEquals(new Rect(40, 40, 440, 240), view.getACDisplayRect());
    }

    /**
     * Builds one MotionEvent at the current uptime with no meta state and sends it through the
     * view's normal dispatch. It is recycled afterwards because obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
