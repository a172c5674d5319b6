/*
 * Contract for a connection transport: connect, disconnect, send keys.
 */
package app.connection

interface SocketRunner {
    fun connect()
    fun disconnect()
    fun sendKey(key: String)
}
