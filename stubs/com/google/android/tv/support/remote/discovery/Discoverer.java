// Stand-in for the Google Android TV remote library's Discoverer (not served). The library browses
// mDNS for _androidtvremote._tcp; no TV answers here, so a search starts, finds nothing and reports
// its stop, each callback on the handler given.
package com.google.android.tv.support.remote.discovery;

import android.content.Context;
import android.os.Handler;

public class Discoverer {

    public interface DiscoveryListener {
        void onDeviceFound(DeviceInfo info);

        void onDeviceLost(DeviceInfo info);

        void onDeviceReplace(DeviceInfo oldInfo, DeviceInfo newInfo);

        void onDiscoveryStarted();

        void onDiscoveryStopped();

        void onStartDiscoveryFailed(int code);
    }

    private DiscoveryListener listener;
    private Handler handler;

    public Discoverer(Context context) {
    }

    public void startDiscovery(DiscoveryListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
        handler.post(listener::onDiscoveryStarted);
    }

    public void stopDiscovery() {
        if (listener != null) {
            DiscoveryListener stopped = listener;
            listener = null;
            handler.post(stopped::onDiscoveryStopped);
        }
    }

    public void destroy() {
        stopDiscovery();
    }
}
