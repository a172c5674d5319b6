/*
 * Base for remote adapters that find devices through the Connect SDK discovery manager and hand
 * each newly found device to bind. onStart initialises the DiscoveryManager singleton, lets the
 * concrete adapter register its device services through restart, turns pairing on, adds itself as
 * listener and then starts scanning. onStop stops that same singleton. Added devices are wrapped
 * in ContactableDevice, removals are ignored, and updates and failures are only printed.
 */
package remote.webos

import android.content.Context
import app.remote5.IdleTimer
import app.remote5.ElvoVia
import devices.ContactableDevice
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DIALService
import com.connectsdk.service.DLNAService
import com.connectsdk.service.command.ServiceCommandError

abstract class DiscoveryRemoteAdapter : IdleTimer(), DiscoveryManagerListener {

    override fun onStart(context: Context) {
        initDiscovery(context)
        DiscoveryManager.getInstance().start()
    }

    private fun initDiscovery(context: Context) {
        DiscoveryManager.init(context)
        // concrete adapters are SmartRemotes and register their own device services here
        (this as ElvoVia<*>).restart()
        DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.ON
        DiscoveryManager.getInstance().addListener(this)
    }



    fun registerServices() {
        DiscoveryManager.getInstance().registerDeviceService(DLNAService::class.java, SSDPDiscoveryProvider::class.java)
        DiscoveryManager.getInstance().registerDeviceService(DIALService::class.java, SSDPDiscoveryProvider::class.java)
    }

    override fun onDiscoveryFailed(manager: DiscoveryManager?, error: ServiceCommandError?) {
        println(manager)
        println(error)
    }

    override fun onStop() {
        DiscoveryManager.getInstance().stop()
    }

    override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice) {
        // Runs for every device found, whatever services it offers.
        bind(ContactableDevice(device))

    }

    override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
    }

    override fun onDeviceUpdated(manager: DiscoveryManager?, ddevice: ConnectableDevice) {
        println(ddevice)
    }

    companion object {

    }
}
