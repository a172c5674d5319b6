/*
 * Wraps discovered TV info as a SmartDevice named by its name and URI host, throwing when the URI
 * has no host.
 */
package app.tvremote2

import devices.SmartDevice
import com.google.android.tv.support.remote.discovery.DeviceInfo

class AndroidTvDevice(androidDevice: DeviceInfo) : SmartDevice(androidDevice.name.toString(), androidDevice.uri.host!!)
{
    val deviceInfo = androidDevice
}
