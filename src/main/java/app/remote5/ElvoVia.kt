package app.remote5

import android.content.Context
import devices.ContactableDevice2
import buttons.RemoteButton

interface ElvoVia<T : ContactableDevice2> {

    val items: Array<RemoteButton>
        get() = emptyArray<RemoteButton>()

    val isSearching: Boolean
        get() = false

    val prompt: String
        get() = "Do you have a smart device?"

    val fallbackMessage: String
        get() =
            "my device is not smart. let me use infra-red remote"

    val timeoutMillis: Long

    fun init(context: Context)

    fun startSearch()

    fun stopSearch()

    fun destroy()

    fun connect2() {}

    fun disconnect()

    val isConnected: Boolean

    fun onDeviceSelected(device: T, connect: Boolean)

    fun setListener(listener: ConnectionListener)

    fun setAddress2(address: String)

    fun onTimeout() {}
}
