// Stand-in for Connect SDK's com.connectsdk.discovery.DiscoveryFilter (not served): the service id a
// device service is known by and the search target (SSDP ST) that finds it.
package com.connectsdk.discovery;

public class DiscoveryFilter {
    private final String serviceId;
    private final String serviceFilter;

    public DiscoveryFilter(String serviceId, String serviceFilter) {
        this.serviceId = serviceId;
        this.serviceFilter = serviceFilter;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceFilter() {
        return serviceFilter;
    }
}
