/*
 * Network device that keeps a MAC address alongside the IP handed to SmartDevice.
 */
package app.device

import devices.SmartDevice

class LanDevice(private var mac: String, ip: String) : SmartDevice("", ip) {

    fun getMac(): String {
        return mac
    }

}
