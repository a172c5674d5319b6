// Stand-in for Connect SDK's com.connectsdk.device.ConnectableDevice (not served): a device found
// on the LAN, with its IP address, friendly name, an id and the ids of the services it offers.
package com.connectsdk.device;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConnectableDevice {
    private String ipAddress;
    private String friendlyName;
    private final String id = UUID.randomUUID().toString();
    private final List<String> serviceIds = new ArrayList<>();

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

    @Override
    public String toString() {
        return "ConnectableDevice{" + friendlyName + " at " + ipAddress + ", services " + serviceIds + "}";
    }
}
