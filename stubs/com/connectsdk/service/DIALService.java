// Stand-in for Connect SDK's com.connectsdk.service.DIALService (not served): found over SSDP as a
// DIAL first-screen device.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;

public class DIALService extends DeviceService {
    public static final String ID = "DIAL";

    public DIALService(String ipAddress, String location) {
        super(ID, ipAddress, location);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:dial-multiscreen-org:service:dial:1");
    }
}
