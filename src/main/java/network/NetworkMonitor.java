/*
 * Listens for the platform's Wi-Fi state and network state broadcasts and turns each into a
 * WifiEvent holding a state code, its string resource and the network name. One shared instance
 * holds the listener list and a registered flag; broadcasts arrive only between register and
 * unregister, and each listener added hears every event in that time.
 */
package network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import java.util.ArrayList;

import app.remote7.AppStrings;

/**
 * Process-wide singleton receiver that reports Wi-Fi changes (state and network name) to its
 * listeners.
 */
public class NetworkMonitor extends BroadcastReceiver {

    /**
     * Codes carried as the first element of WifiEvent.wifiState; the static getters below hand
     * them to callers.
     */
    private static final int WIFI_CONNECTED = 1;
    private static final int WIFI_DISCONNECTED = 2;
    private static final int WIFI_DISABLED = 3;

    private static NetworkMonitor mInstance;
    private final ArrayList<ResultCallback> listeners = new ArrayList<>();
    /**
     * Lets a second register skip adding the receiver twice, and lets unregister skip
     * unregisterReceiver, which throws for a receiver that is not registered.
     */
    private boolean registered = false;

    public static NetworkMonitor getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkMonitor();
        }
        return mInstance;
    }

    private NetworkMonitor() {
    }

    public static int wifiConnected() {
        return WIFI_CONNECTED;
    }

    public static int wifiDisconnected() {
        return WIFI_DISCONNECTED;
    }

    public static int wifiDisabled() {
        return WIFI_DISABLED;
    }

    /**
     * Skips repeat calls while registered; the platform reports the current state right away.
     */
    public void register(Activity context) {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unregister(Activity context) {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(this);
    }

    public void addListener(ResultCallback listener) {
        // Adding the same listener again is ignored, so it is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiEvent event = readEvent(context, intent);
        // Iterates a copy, so a listener may remove itself or others inside onResult without
        // breaking the loop.
        for (ResultCallback listener : new ArrayList<>(listeners)) {
            listener.onResult(event);
        }
    }

    private WifiEvent readEvent(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi that is off, turning on or off, or in an unknown state is reported as disabled
        // before the broadcast's contents are read.
        if (wifiManager == null || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return new WifiEvent("", new Pair<>(WIFI_DISABLED, AppStrings.wifiDisabled));
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Network state broadcasts carry a NetworkInfo; Wi-Fi state broadcasts do not, and then a
        // connection whose network id is -1, meaning no configured network is joined, counts as
        // disconnected.
        boolean connected = info != null ? info.isConnected()
                : wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getNetworkId() != -1;
        if (!connected) {
            return new WifiEvent("", new Pair<>(WIFI_DISCONNECTED, AppStrings.wifiDisconnected));
        }
        return new WifiEvent(readSsid(wifiManager), new Pair<>(WIFI_CONNECTED, AppStrings.wifiConnected));
    }

    /**
     * The platform quotes a UTF-8 network name; the quotes are dropped.
     */
    private static String readSsid(WifiManager wifiManager) {
        WifiInfo connection = wifiManager.getConnectionInfo();
        String ssid = connection == null ? null : connection.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // The length check keeps a name of a single quote character from reaching substring(1, 0);
        // "\"Home\"" becomes "Home", and a name without quotes at both ends is returned as is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The network name, and the state with the string resource that names it.
     */
    public static class WifiEvent {
        public final String ssid;
        public final Pair<Integer, Integer> wifiState;

        public WifiEvent(String ssid, Pair<Integer, Integer> wifiState) {
            this.ssid = ssid;
            this.wifiState = wifiState;
        }
    }
}
