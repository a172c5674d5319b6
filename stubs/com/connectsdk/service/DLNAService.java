// Stand-in for Connect SDK's com.connectsdk.service.DLNAService (not served): found over SSDP as a
// UPnP media renderer.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;

public class DLNAService extends DeviceService {
    public static final String ID = "DLNA";

    public DLNAService(String ipAddress, String location) {
        super(ID, ipAddress, location);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:schemas-upnp-org:device:MediaRenderer:1");
    }
}
