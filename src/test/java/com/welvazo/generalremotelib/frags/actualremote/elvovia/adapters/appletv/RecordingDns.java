package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

/**
 * A JmDNS that keeps the services registered with it and announces nothing (mDNS would go to its
 * multicast group, which no test here may send to).
 */
class RecordingDns extends JmDNS {
    private final Map<String, ServiceInfo> services = new HashMap<>();

    @Override public String getName() { return "test"; }
    @Override public String getHostName() { return "localhost"; }
    @Override public InetAddress getInetAddress() throws IOException { return InetAddress.getByName("127.0.0.1"); }
    @Override public InetAddress getInterface() throws IOException { return getInetAddress(); }
    @Override public ServiceInfo getServiceInfo(String type, String name) { return services.get(name); }
    @Override public ServiceInfo getServiceInfo(String type, String name, long timeout) { return services.get(name); }
    @Override public ServiceInfo getServiceInfo(String type, String name, boolean persistent) { return services.get(name); }
    @Override public ServiceInfo getServiceInfo(String type, String name, boolean persistent, long timeout) { return services.get(name); }
    @Override public void requestServiceInfo(String type, String name) { }
    @Override public void requestServiceInfo(String type, String name, boolean persistent) { }
    @Override public void requestServiceInfo(String type, String name, long timeout) { }
    @Override public void requestServiceInfo(String type, String name, boolean persistent, long timeout) { }
    @Override public void addServiceTypeListener(ServiceTypeListener listener) { }
    @Override public void removeServiceTypeListener(ServiceTypeListener listener) { }
    @Override public void addServiceListener(String type, ServiceListener listener) { }
    @Override public void removeServiceListener(String type, ServiceListener listener) { }
    @Override public void registerService(ServiceInfo info) { services.put(info.getName(), info); }
    @Override public void unregisterService(ServiceInfo info) { services.remove(info.getName()); }
    @Override public void unregisterAllServices() { services.clear(); }
    @Override public boolean registerServiceType(String type) { return false; }
    @Override public void printServices() { }
    @Override public ServiceInfo[] list(String type) { return services.values().toArray(new ServiceInfo[0]); }
    @Override public ServiceInfo[] list(String type, long timeout) { return list(type); }
    @Override public Map<String, ServiceInfo[]> listBySubtype(String type) { return Collections.emptyMap(); }
    @Override public Map<String, ServiceInfo[]> listBySubtype(String type, long timeout) { return Collections.emptyMap(); }
    @Override public Delegate getDelegate() { return null; }
    @Override public Delegate setDelegate(Delegate delegate) { return null; }
    @Override public void close() { }
}
