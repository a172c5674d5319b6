// Stand-in for Connect SDK's com.connectsdk.discovery.DiscoveryManager (not served): keeps the
// registered device services, starts their discovery providers, turns what the providers find into
// one ConnectableDevice per IP address, attaches to it an instance of the registered service class
// whose search target answered, and tells the listeners on the main thread.
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.DeviceService;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing here removes a device or reports a failed search, so onDeviceRemoved and
 * onDiscoveryFailed are never called, unlike Connect SDK.
 */
public class DiscoveryManager {

    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, SSDPDiscoveryProvider> providers = new LinkedHashMap<>();
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private final Map<String, Class<? extends DeviceService>> serviceClasses = new LinkedHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean started;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager(context.getApplicationContext());
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    /**
     * As in the SDK, the listener is told of each device already found (on the main thread), so a
     * repeat search lists them again.
     */
    public void addListener(final DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectableDevice device : devices.values()) {
                    listener.onDeviceAdded(DiscoveryManager.this, device);
                }
            }
        });
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * As in the SDK, the service class names its search target through a static discoveryFilter()
     * and the provider class is built once, with a Context. A service found is built through the
     * class's (String ipAddress, String location) constructor.
     */
    public void registerDeviceService(Class<? extends DeviceService> deviceClass,
                                      Class<?> discoveryClass) {
        try {
            Method filterMethod = deviceClass.getMethod("discoveryFilter");
            DiscoveryFilter filter = (DiscoveryFilter) filterMethod.invoke(null);
            serviceClasses.put(filter.getServiceId(), deviceClass);
            SSDPDiscoveryProvider provider = providers.get(discoveryClass);
            if (provider == null) {
                provider = (SSDPDiscoveryProvider) discoveryClass
                        .getConstructor(Context.class).newInstance(context);
                provider.setManager(this);
                providers.put(discoveryClass, provider);
                if (started) {
                    provider.start();
                }
            }
            provider.addDeviceFilter(filter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot register " + deviceClass.getName(), e);
        }
    }

    public void start() {
        if (started) return;
        started = true;
        for (SSDPDiscoveryProvider provider : providers.values()) {
            provider.start();
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        for (SSDPDiscoveryProvider provider : providers.values()) {
            provider.stop();
        }
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return devices;
    }

    /**
     * Called by a provider, on any thread, for each service it finds; location is the URL of the
     * device description its reply named.
     */
    public void onServiceAdded(final String ipAddress, final String friendlyName, final String serviceId,
                               final String location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceService service = createService(serviceId, ipAddress, location);
                ConnectableDevice device = devices.get(ipAddress);
                if (device == null) {
                    device = new ConnectableDevice(ipAddress, friendlyName, serviceId);
                    if (service != null) device.addService(service);
                    devices.put(ipAddress, device);
                    for (DiscoveryManagerListener listener : listeners) {
                        listener.onDeviceAdded(DiscoveryManager.this, device);
                    }
                } else if (service != null ? device.addService(service) : device.addServiceId(serviceId)) {
                    for (DiscoveryManagerListener listener : listeners) {
                        listener.onDeviceUpdated(DiscoveryManager.this, device);
                    }
                }
            }
        });
    }

    private DeviceService createService(String serviceId, String ipAddress, String location) {
        Class<? extends DeviceService> serviceClass = serviceClasses.get(serviceId);
        if (serviceClass == null) return null;
        try {
            return serviceClass.getConstructor(String.class, String.class).newInstance(ipAddress, location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + serviceClass.getName(), e);
        }
    }
}
