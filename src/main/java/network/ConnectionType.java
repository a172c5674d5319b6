/*
 * Classifies the device's active network into one of four kinds through the platform's
 * connectivity service.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected through, NONE when there is no connection.
 */
public enum ConnectionType {
    NONE,
    WIFI,
    MOBILE,
    OTHER;

    public static ConnectionType detect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or one not yet connected all count as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                // Any type besides Wi-Fi and mobile, such as ethernet, maps to OTHER.
                return OTHER;
        }
    }
}
