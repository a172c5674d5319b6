/*
 * Contract for one smart-device remote, covering its search, connection and key-press lifecycle.
 * Items, search state and status texts have default getters, and stopConnecting, restart and
 * onTimeout default to doing nothing. Implementers must supply the timeout, init, search stop,
 * disconnect, device selection, listener and key sending.
 */
package app.remote5

import android.content.Context
import devices.SmartDevice
import buttons.RemoteButton

interface ElvoVia<out T : SmartDevice> {

    val items: Array<RemoteButton>
        get() = emptyArray<RemoteButton>()

    val isSearching: Boolean
        get() = false

    val status: String
        get() = "Do you have a smart device?"

    val fallbackMessage: String
        get() =
            "my device is not smart. let me use infra-red remote"

    fun getTimeoutSeconds(): Long

    fun init(context: Context)

    fun onSearchFinished()

    fun stopSearch()

    fun destroy()

    fun stopConnecting() {}

    fun restart() {}

    fun disconnect()

    fun isConnected(): Boolean

    fun onDeviceSelected(device: @UnsafeVariance T, connect: Boolean)

    fun setListener(listener: ConnectionListener)

    fun pressKey(key: String)

    fun onTimeout() {}
}
