/*
 * Holds the parsed discovery fields; data stays private while the other four are readable.
 */
package app.discovery

class DiscoveryResult(
        private val data: ByteArray,
        val liveid: String,
        val requestNum: Int,
        val secret: ByteArray,
        val pubkey: ByteArray
)
