// Stand-in for Connect SDK's com.connectsdk.service.DeviceService (not served): the base of the
// device services; a service class names its SSDP search target through a static discoveryFilter().
package com.connectsdk.service;

public class DeviceService {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }
}
