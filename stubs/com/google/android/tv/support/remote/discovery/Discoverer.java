// Stand-in for the Google Android TV remote library's Discoverer (not served). The library browses
// mDNS for _androidtvremote._tcp; here a search reports the TVs the system property
// androidtv.discovery.devices names ("name@host", comma-separated; none when it is unset) and its
// stop, each callback on the handler given.
package com.google.android.tv.support.remote.discovery;

import android.content.Context;
import android.net.Uri;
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
        String devices = System.getProperty("androidtv.discovery.devices", "");
        for (String device : devices.isEmpty() ? new String[0] : devices.split(",")) {
            String[] nameAndHost = device.split("@");
            DeviceInfo info = new DeviceInfo(nameAndHost[0], Uri.parse("tcp://" + nameAndHost[1] + ":6466"));
            handler.post(() -> listener.onDeviceFound(info));
        }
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
