package com.welvazo.generalremotelib.remotes

import app.remote5.ElvoVia
import devices.ContactableDevice2

data class ElvoViaItem(val elvoViaAdapter: ElvoVia<ContactableDevice2>, val contactableDevice: ContactableDevice2){

    var isOldDevice = false

    fun getIsOldDevice(): Boolean {
        return isOldDevice
    }

    fun setIsOldDevice(isOldDevice: Boolean) {
        this.isOldDevice = isOldDevice
    }

    fun connect(){
        // isOldDevice is read at connect time, so set it before calling connect.
        elvoViaAdapter.onDeviceSelected(contactableDevice, isOldDevice)
    }

}
