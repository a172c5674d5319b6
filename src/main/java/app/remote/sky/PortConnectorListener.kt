/*
 * Callbacks and values a CommandSocket takes from its owner: the target ip and port, and the
 * connection results.
 */
package app.remote.sky

import java.io.IOException

interface PortConnectorListener {
    fun onConnectionClosed()
    fun onSuccess()
    val deviceIp: String?
    fun onFailure(e: Exception?)
    fun onIoError(e: IOException)
    val port: Int
    fun onTimeout()
    fun onSocketError(e: IOException?)
}
