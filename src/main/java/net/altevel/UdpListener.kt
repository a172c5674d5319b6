/*
 * Receives packets that UdpClient hands over on the main thread when a receive has no callback;
 * the default body ignores them.
 */
package net.altevel

interface UdpListener {
    fun onPacket(bytes: ByteArray) {}
}
