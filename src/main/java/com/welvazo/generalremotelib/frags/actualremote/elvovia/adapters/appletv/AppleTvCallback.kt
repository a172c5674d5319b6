/*
 * Supplies the shared JmDNS instance and receives devices found after pairing.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv

import javax.jmdns.JmDNS

interface AppleTvCallback {
    fun onDeviceFound(device: AppleTvDevice?)
    fun getDns(): JmDNS
}
