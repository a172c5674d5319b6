package app.device

import devices.ContactableDevice2

/**
 * The name starts empty and is set later by the vendor lookup.
 */
class LanDevice(private var mac: String, ip: String) : ContactableDevice2("", ip) {

    fun getMac(): String {
        return mac
    }

}
