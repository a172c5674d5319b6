package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.IConsumerIrService;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.tools.views.RippleView;
import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog4.BaseDialog;
import app.prefs.AppPrefs;
import app.prefs2.AppPreferences;
import app.remote7.AppIds;
import remoteconfig.RemoteConfig;
import standin.s3.S3StandInServer;
import ui.dialogs.ChoiceDialog;
import ui.dialogs.MembershipDialog;

/**
 * The host's part of a run of the whole app under Robolectric: a phone whose IR emitter records
 * what ConsumerIrManager sends, the catalogue of src/main/assets/catalogue on the S3 stand-in (on
 * 127.0.0.1, under the app's bucket setting), the network going up and down, taps, and what the
 * screen shows.
 */
public class Phone {
    /**
     * Set by the last transmit only; pattern is null until the first, and tests set it back to
     * null to see whether a key sent anything.
     */
    public int frequency;
    public int[] pattern;
    /** Whether the phone has the platform's IR emitter (set before start()). */
    public boolean irEmitter = true;
    private final S3StandInServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Null unless setVendor() ran; close() stops it.
     */
    private HttpServer vendors;

    public Phone() throws Exception {
        // A web request to a host other than this machine (a video at a fixed address) goes to a
        // closed local proxy port: no name is looked up and nothing leaves (127.* and localhost are
        // the JDK's default non-proxy hosts).
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        // The catalogue is served under the bucket name the app's remote config gives.
        server = new S3StandInServer(RemoteConfig.getInstance().getString("bucket_name"),
                new File("src/main/assets/catalogue"));
        // Port 0 takes any free port; the endpoint it returns is set before the app is launched.
        System.setProperty("remoteconfig.s3_endpoint", server.start(0));
        // Every ConsumerIrManager the app gets talks to this binder instead of a system service.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class,
                new IConsumerIrService.Default() {
                    @Override
                    public boolean hasIrEmitter() {
                        // Read at each call, so a change to irEmitter after the constructor still
                        // counts.
                        return irEmitter;
                    }

                    @Override
                    public void transmit(String packageName, int carrierFrequency, int[] timings) {
                        // Only the latest transmit is kept.
                        frequency = carrierFrequency;
                        pattern = timings;
                    }
                });
        // Robolectric does not start the providers the manifest names.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    public MainActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Before start(): a service of another app on the phone (its package installed, answering the
     * action when one is given); a bind to it gets the binder.
     */
    public void installService(String packageName, String className, String action, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(packageName, className);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        if (action != null) {
            shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setClassName(packageName, className), service, binder);
    }

    /** Starts the app on a phone that is online, up to its first screen. */
    public MainActivity start() {
        // The app waits as if offline until setOnline sends its broadcast.
        launch();
        setOnline(true);
        // The screen has to exist and show the TV category.
        waitFor("the first screen", () -> screen() != null && shows("TV"));
        return controller.get();
    }

    /** From the first screen: the TV category, the company TCL, and its remote in the carousel. */
    public void openTclRemote() {
        openRemote("TV", "TCL");
    }

    /** From the first screen: the category, the company, and its remote in the carousel. */
    public void openRemote(String category, String company) {
        tap(category);
        waitFor("the company list", () -> shows(company));
        tap(company);
        waitFor("the remotes of " + company, () -> "remote_select_frag".equals(screen()));
        run(300);
        tapRemote();
        waitFor("the remote", () -> "actual_remote_frag".equals(screen()));
    }

    /** Leaves the app as a user does (it pauses, stops and is destroyed), then stops the server. */
    public void close() {
        // Skips the teardown when there was no launch or the test already destroyed the activity.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // Points the setting at the closed port, so nothing reads this stopped server's address
        // afterwards.
        System.setProperty("remoteconfig.s3_endpoint", "http://127.0.0.1:9");
        if (vendors != null) vendors.stop(0);
    }

    /** What earlier runs left before this launch: the launch count as the app stores it, a finished download. */
    public static void launchedBefore(int launches) {
        // Uses the app's own prefs file and key, so the app reads the count at its next start.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.getInstance().getPrefsName(), 0)
                .edit().putInt(AppPreferences.getInstance().getStartupCountKey(), launches).commit();
        AppPrefs.getInstance().setDownloadRemotesOnceComplete();
    }

    /** Starts at a launch that shows the developer letter and takes its premium choice, the membership. */
    public void openMembership() {
        start();
        waitFor("the letter", () -> dialog(ChoiceDialog.class) != null);
        tap("Go premium: no ads");
        waitFor("the membership", () -> dialog(MembershipDialog.class) != null);
    }

    /**
     * On the remote on the screen, a key the TV ignores: No on the bar, OK on the point-to-TV hint,
     * the key and No again; returns the question that follows, whether there is a smart device.
     */
    public AlertDialog askSmartDevice() {
        press("power");
        run(700);
        // No on the bar opens the point-to-TV hint.
        controller.get().findViewById(AppIds.snackBarNo).performClick();
        waitFor("the point-to-TV dialog", () -> dialog(BaseDialog.class) != null);
        dialog(BaseDialog.class).findViewById(AppIds.pointToTvOk).performClick();
        run(700);
        // A second No after a key leads to the smart-device question.
        press("power");
        run(700);
        controller.get().findViewById(AppIds.snackBarNo).performClick();
        waitFor("the question", () -> dialog(AlertDialog.class) != null);
        return dialog(AlertDialog.class);
    }

    /** The network comes up (or goes down) and the system says so. */
    public void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        // The app learns of the change from this broadcast, not from the shadow alone.
        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The phone's Wi-Fi address and the length of its subnet's prefix (before a LAN search). */
    public void setWifi(String address, int prefixLength) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // in the platform's byte order, the first byte lowest
        dhcp.netmask = Integer.reverseBytes(-1 << (32 - prefixLength));
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The MAC vendor look-up (the setting vendor_lookup_url) names every device's maker so. */
    public void setVendor(String company) throws Exception {
        // Port 0 takes any free port; it is read back below for the URL.
        vendors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vendors.createContext("/api/", exchange -> {
            // The same answer for every request, whatever the path or address asked about.
            byte[] body = ("{\"result\":{\"company\":\"" + company + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        vendors.start();
        System.setProperty("remoteconfig.vendor_lookup_url", "http://127.0.0.1:" + vendors.getAddress().getPort() + "/api/");
    }

    /** Lets the app run for about the given time, the main looper's clock with it. */
    public void run(long millis) {
        // Steps of 20 ms: a real sleep so background threads progress, then the main looper's
        // clock moves 20 ms too; run(30) takes two steps, 40 ms, and run(0) none.
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public void waitFor(String what, BooleanSupplier condition) {
        // Up to 1000 steps of 20 ms, about 20 s; the condition is checked once more for the
        // assertion, so a success in the last step still passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            run(20);
        }
        assertTrue("timed out waiting for " + what + "; the screen shows:\n" + describe(), condition.getAsBoolean());
    }

    /** The tag of the screen in the fragment container, or null before the first one. */
    public String screen() {
        // The tag the fragment was added with; null before the first.
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(AppIds.container);
        return fragment == null ? null : fragment.getTag();
    }

    /** What the screen shows: the visible views, their texts, and the dialog on top. */
    public String describe() {
        StringBuilder out = new StringBuilder("screen: " + screen());
        describe(controller.get().getWindow().getDecorView(), out, "");
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\ndialog:");
            describe(dialog.getWindow().getDecorView(), out, "");
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, String indent) {
        // Hidden views and all their children are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append('\n').append(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView) out.append(": ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent + "  ");
            }
        }
    }

    /** The latest shown dialog of the type that still shows, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        // From the latest back, skipping dismissed dialogs.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    public boolean shows(String text) {
        return find(text) != null;
    }

    /** The view showing the text (or an image described by it), on the screen or a dialog on top. */
    private View find(String text) {
        View view = find(controller.get().getWindow().getDecorView(), text);
        // The screen comes first; dialogs are searched only when it has no match, in the order
        // shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), text);
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // A view that is not a TextView matches by its content description.
        if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog on top: the last shown that still shows, or else the last shown. */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        // May return a dismissed dialog; callers check isShowing().
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the dialog on top shows the text. */
    public boolean dialogShows(String text) {
        Dialog dialog = topDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Whether the dialog on top has a view with the id. */
    public boolean dialogHas(int id) {
        Dialog dialog = topDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    /** Types the text into the field with the id in the dialog on top. */
    public void typeInDialog(int id, String text) {
        ((TextView) topDialog().findViewById(id)).setText(text);
    }

    /** The text of the last toast, or null before the first. */
    public String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // The app pads some toasts with spaces (" Device connected "); trimmed so callers compare
        // bare text.
        return text == null ? null : text.trim();
    }

    /** Taps the view with the id in the dialog on top. */
    public void tapInDialog(int id) {
        topDialog().findViewById(id).performClick();
    }

    /** Taps the list item or the clickable view that shows the text. */
    public void tap(String text) {
        tap(find(text), text);
    }

    /** Taps the clickable view that shows the text in the dialog on top. */
    public void tapInDialog(String text) {
        tap(find(topDialog().getWindow().getDecorView(), text), text);
    }

    /** In a smart remote's search: waits until it lists the device, then taps it. */
    public void pickDevice(String name) {
        waitFor("the search to list " + name, () -> dialogShows(name));
        tapInDialog(name);
    }

    /** Picks the device in the search and waits until the app says it is connected. */
    public void connect(String name) {
        pickDevice(name);
        // showedToast compares exactly, spaces included.
        waitFor(name + " to connect", () -> ShadowToast.showedToast(" Device connected "));
    }

    /** Types the text, a letter at a time, into the field the floating menu's keyboard item opens. */
    public void type(String text) {
        View decor = controller.get().getWindow().getDecorView();
        // Opens the floating menu without its animation.
        find(decor, FloatingActionMenu.class).toggle(false);
        waitFor("the floating menu's items", () -> shows("Keyboard"));
        tap("Keyboard");
        waitFor("the keyboard field", () -> decor.findViewById(AppIds.keyboardInputText) != null);
        EditText field = decor.findViewById(AppIds.keyboardInputText);
        for (char letter : text.toCharArray()) {
            // One append per letter, so each letter reaches the field as its own change.
            field.append(String.valueOf(letter));
        }
    }

    /** Types the text into the field of the dialog on top (a PIN, a code) and taps its OK. */
    public void submitInDialog(String text) {
        ((EditText) topDialog().findViewById(AppIds.input_box)).setText(text);
        tapInDialog("OK");
    }

    /** Taps the smart icon and confirms: the device is disconnected and a new search opens. */
    public void disconnect() {
        controller.get().findViewById(AppIds.animatedIcon).performClick();
        tapInDialog("Disconnect");
    }

    private void tap(View view, String text) {
        // Fails with the screen's description when nothing shows the text.
        assertTrue("no " + text + " on the screen:\n" + describe(), view != null);
        while (view != null) {
            ViewParent parent = view.getParent();
            // Inside a list the row is tapped through the list's item click.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            // A RippleView reports its tap to its own listener once the ripple has spread.
            if (view.hasOnClickListeners() || view instanceof RippleView) {
                view.performClick();
                return;
            }
            // Otherwise on to the parent, until the root.
            view = parent instanceof View ? (View) parent : null;
        }
    }

    /** Whether the drawer is open, once its slide has run (Robolectric draws nothing, so it is run here). */
    public boolean drawerOpen() {
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // A fixed 25 steps of 20 ms, about 500 ms of slide, open or not.
        for (int i = 0; i < 25; i++) {
            drawer.computeScroll();
            run(20);
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Types the text into the search field on the screen (the company list's). */
    public void search(String text) {
        int id = controller.get().getResources().getIdentifier("android:id/search_src_text", null, null);
        ((EditText) controller.get().findViewById(id)).setText(text);
    }

    /** Taps the view with the id on the screen. */
    public void tap(int id) {
        controller.get().findViewById(id).performClick();
    }

    /** Taps the remote in the middle of the carousel. */
    public void tapRemote() {
        ViewGroup carousel = controller.get().findViewById(AppIds.remoteScroller);
        carousel.getChildAt(0).performClick();
    }

    /** A short press of a button of the remote on the screen. */
    public void press(String button) {
        RemoteInteractiveView remote = remoteView(controller.get().getWindow().getDecorView());
        View key = remote.findViewWithTag(button);
        // The key's centre, in its parent's coordinates.
        float x = (key.getLeft() + key.getRight()) / 2f;
        float y = (key.getTop() + key.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant: a short press, never a long one.
        remote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        remote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RemoteInteractiveView remoteView(View view) {
        if (view instanceof RemoteInteractiveView) return (RemoteInteractiveView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RemoteInteractiveView found = remoteView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the top bar's home button and lets the drawer slide open (stepped: Robolectric never draws). */
    public void openDrawer() {
        View decor = controller.get().getWindow().getDecorView();
        ArrayList<View> home = new ArrayList<>();
        // The top bar's home button is found by its content description.
        decor.findViewsWithText(home, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no home button on the top bar:\n" + describe(), !home.isEmpty());
        home.get(0).performClick();
        DrawerLayout drawer = viewOf(decor, DrawerLayout.class);
        // Up to 100 steps, about 2 s, stopping as soon as it is open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            run(20);
        }
        assertTrue("the drawer did not open", drawer.isDrawerOpen(GravityCompat.START));
    }

    /** A long press on the list row that shows the text. */
    public void longPress(String text) {
        View view = find(controller.get().getWindow().getDecorView(), text);
        // Climbs to the first long-clickable view, the row.
        while (view != null && !view.isLongClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("no " + text + " to long-press:\n" + describe(), view != null);
        view.performLongClick();
    }

    /** Types the text into the field of the dialog on top and taps its button. */
    public void answerDialog(String text, String button) {
        // The latest dialog, whether or not it still shows.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        viewOf(dialog, EditText.class).setText(text);
        find(dialog, button).performClick();
        run(100);
    }

    /** How many views on the screen show the text. */
    public int count(String text) {
        return count(controller.get().getWindow().getDecorView(), text);
    }

    private static int count(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return 0;
        // Only TextViews count; content descriptions do not, unlike find().
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /**
     * Like find(View, Class), but the type need not be a View.
     */
    private static <T> T viewOf(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
