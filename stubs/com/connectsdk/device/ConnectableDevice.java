// Stand-in for Connect SDK's com.connectsdk.device.ConnectableDevice (not served): a device found
// on the LAN, with its IP address, friendly name, an id and the services it offers. connect()
// connects every service; the listeners hear on the main thread when all are ready, when a service
// asks for pairing, fails, or drops.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private String ipAddress;
    private String friendlyName;
    private final String id = UUID.randomUUID().toString();
    private final List<String> serviceIds = new ArrayList<>();
    private final Map<String, DeviceService> services = new LinkedHashMap<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<DeviceService> connectedServices = ConcurrentHashMap.newKeySet();
    private Handler mainHandler;

    private final DeviceService.DeviceServiceListener serviceListener = new DeviceService.DeviceServiceListener() {
        @Override
        public void onConnectionSuccess(DeviceService service) {
            connectedServices.add(service);
            if (!connectedServices.containsAll(getServices())) return;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ConnectableDeviceListener l : listeners) l.onDeviceReady(ConnectableDevice.this);
                }
            });
        }

        @Override
        public void onPairingRequired(final DeviceService service, final DeviceService.PairingType pairingType) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ConnectableDeviceListener l : listeners) {
                        l.onPairingRequired(ConnectableDevice.this, service, pairingType);
                    }
                }
            });
        }

        @Override
        public void onDisconnect(DeviceService service, ServiceCommandError error) {
            connectedServices.remove(service);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ConnectableDeviceListener l : listeners) l.onDeviceDisconnected(ConnectableDevice.this);
                }
            });
        }

        @Override
        public void onConnectionFailure(DeviceService service, final ServiceCommandError error) {
            connectedServices.remove(service);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ConnectableDeviceListener l : listeners) l.onConnectionFailed(ConnectableDevice.this, error);
                }
            });
        }
    };

    public ConnectableDevice(String ipAddress, String friendlyName, String serviceId) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        serviceIds.add(serviceId);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getId() {
        return id;
    }

    public List<String> getServiceIds() {
        return serviceIds;
    }

    /**
     * Returns false when the device already had the service.
     */
    public boolean addServiceId(String serviceId) {
        if (serviceIds.contains(serviceId)) return false;
        serviceIds.add(serviceId);
        return true;
    }

    /**
     * Attaches a service found for this device; returns false when it already had one by that name.
     */
    public synchronized boolean addService(DeviceService service) {
        // Unlike the SDK's ConnectableDevice, whose addService tells listeners of the service's
        // capabilities through onCapabilityUpdated, this stub never calls onCapabilityUpdated.
        if (services.containsKey(service.getServiceName())) return false;
        services.put(service.getServiceName(), service);
        addServiceId(service.getServiceName());
        service.setListener(serviceListener);
        return true;
    }

    public synchronized Collection<DeviceService> getServices() {
        return new ArrayList<>(services.values());
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void connect() {
        for (DeviceService service : getServices()) service.connect();
    }

    public void disconnect() {
        for (DeviceService service : getServices()) service.disconnect();
        connectedServices.clear();
    }

    public void sendPairingKey(String pairingKey) {
        for (DeviceService service : getServices()) service.sendPairingKey(pairingKey);
    }

    public void cancelPairing() {
        for (DeviceService service : getServices()) service.cancelPairing();
    }

    private synchronized void runOnMain(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    @Override
    public String toString() {
        return "ConnectableDevice{" + friendlyName + " at " + ipAddress + ", services " + serviceIds + "}";
    }
}
