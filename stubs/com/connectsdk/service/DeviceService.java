// Stand-in for Connect SDK's com.connectsdk.service.DeviceService (not served): the base of the
// device services; a service class names its SSDP search target through a static discoveryFilter()
// and is built by the DiscoveryManager with the device's IP address and the LOCATION of the SSDP
// reply that found it. A service that needs no connection (DLNA, DIAL here) is ready at once.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.WebAppSession;

public class DeviceService {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    /**
     * How a service tells its ConnectableDevice about its connection; called on any thread.
     */
    public interface DeviceServiceListener {
        void onConnectionSuccess(DeviceService service);

        void onPairingRequired(DeviceService service, PairingType pairingType);

        /** The connection dropped without being asked to (the device closed it). */
        void onDisconnect(DeviceService service, ServiceCommandError error);

        void onConnectionFailure(DeviceService service, ServiceCommandError error);
    }

    private final String serviceName;
    private final String ipAddress;
    private final String location;
    private Handler mainHandler;
    protected volatile DeviceServiceListener listener;

    /**
     * This stub builds a service from plain strings; Connect SDK's DeviceService is built from a
     * ServiceDescription and a ServiceConfig.
     */
    public DeviceService(String serviceName, String ipAddress, String location) {
        this.serviceName = serviceName;
        this.ipAddress = ipAddress;
        this.location = location;
    }

    public String getServiceName() {
        return serviceName;
    }

    protected String getIpAddress() {
        return ipAddress;
    }

    protected String getLocation() {
        return location;
    }

    public void setListener(DeviceServiceListener listener) {
        this.listener = listener;
    }

    public void connect() {
        DeviceServiceListener l = listener;
        if (l != null) l.onConnectionSuccess(this);
    }

    /**
     * Closes what the service holds open; a disconnect asked for is not reported as a drop.
     */
    public void disconnect() {
    }

    public void sendPairingKey(String pairingKey) {
    }

    public void cancelPairing() {
    }

    /**
     * Command results reach the app's listeners on the main thread, as the SDK's do.
     */
    protected void postSuccess(final WebAppSession.MessageListener l, final Object result) {
        if (l == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onSuccess(result);
            }
        });
    }

    protected void postError(final WebAppSession.MessageListener l, final ServiceCommandError error) {
        if (l == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onError(error);
            }
        });
    }

    protected synchronized void runOnMain(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    @Override
    public String toString() {
        return serviceName + " at " + ipAddress;
    }
}
