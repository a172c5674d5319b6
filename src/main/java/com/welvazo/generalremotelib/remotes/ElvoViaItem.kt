/*
 * Holds a device together with the adapter that should contact it. connect hands the device and
 * its isOldDevice flag to the adapter's onDeviceSelected, so the flag must be set before connect
 * is called.
 */
package com.welvazo.generalremotelib.remotes

import app.remote5.ElvoVia
import devices.SmartDevice

data class ElvoViaItem(val elvoViaAdapter: ElvoVia<SmartDevice>, val contactableDevice: SmartDevice){

    var isOldDevice = false

    fun getIsOldDevice(): Boolean {
        return isOldDevice
    }

    fun setIsOldDevice(isOldDevice: Boolean) {
        this.isOldDevice = isOldDevice
    }

    fun connect(){
        elvoViaAdapter.onDeviceSelected(contactableDevice, isOldDevice)
    }

}
