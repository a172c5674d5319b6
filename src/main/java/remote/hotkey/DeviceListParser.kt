/*
 * Turns a JSON reply into a list of DeviceInfo objects. The reply's "Data" field must be an array
 * of arrays, and each inner array is read as id, name and availability.
 */
package remote.hotkey

import org.json.JSONObject
import remote.device.DeviceInfo

class DeviceListParser {

    fun parseDeviceList(mainObject: JSONObject): ArrayList<DeviceInfo>{

        // getJSONArray throws JSONException if "Data" is missing or is not an array, and that
        // exception is not caught here.
        val jArray = mainObject.getJSONArray("Data");
        var i = 0
        val size = jArray.length()
        val deviceList = ArrayList<DeviceInfo>()

        while (i < size) {
            // A row that is not an array, is too short, or holds a wrong type is printed and
            // skipped, so the list can be shorter than the input. For example,
            // ["a1","Living",true] yields one DeviceInfo, but ["a1","Living"] is dropped.
            try {
                val oneObject = jArray.getJSONArray(i)
                val deviceId = oneObject.get(0) as String
                val deviceName = oneObject.get(1) as String
                val isAvailable = oneObject.get(2) as Boolean
                val deviceInfo = DeviceInfo(deviceId, deviceName, isAvailable)
                deviceList.add(deviceInfo)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            i++
        }

        return deviceList
    }

}
