package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv

import devices.SmartDevice

/**
 * An Apple TV offering the _touch-able service: its service name, a label (the friendly name or
 * host), the service type or device type, and the address and port of its control server. It is
 * listed under its label when it has one.
 */
class AppleTvDevice(
    name: String,
    val label: String?,
    val type: String?,
    ip: String,
    val port: Int
) : SmartDevice(label ?: name, ip) {

    // Set for devices found by the search; a device named by a pairing request keeps false.
    private var discovered = false

    /**
     * This is the only way to change the flag after construction. The listed name is fixed at
     * construction, from the label or else the name.
     */
    fun setDiscovered(discovered: Boolean) {
        this.discovered = discovered
    }
}
