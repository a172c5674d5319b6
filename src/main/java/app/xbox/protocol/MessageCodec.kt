package app.xbox.protocol

import app.protocol.PacketFormat
import app.storage.DataStore
import app.xbox.message.OsMessage
import bytes.BytesCodec

/**
 * One SmartGlass packet. Built from a name, "simple.<format>" (PacketFormat) or "message.<type>"
 * (OsMessage, the d00d messages); or read from received bytes, whose first two bytes pick the
 * kind: dd00, dd01, dd02, cc00 and cc01 are simple packets, anything else is read as d00d.
 */
class MessageCodec(bytes: ByteArray?, name: String? = null) {

    private val message: DataStore

    init {
        message = if (name != null) {
            // The name needs a dot, such as "simple.x" or "message.x". Without one, parts[1]
            // throws.
            val parts = name.split(".")
            // Any prefix other than "simple" builds a d00d message.
            if (parts[0] == "simple") PacketFormat(parts[1], null) else OsMessage(parts[1], null)
        } else {
            // SIMPLE_FORMATS has only upper-case keys, so a lookup with lower-case hex matches
            // none of them.
            val type = BytesCodec.bytesToHex(BytesCodec.sliceBytes(bytes!!, 0, 2))
            val format = SIMPLE_FORMATS[type]
            // Unknown types are read as d00d, whose own checks then reject bad input.
            if (format != null) PacketFormat(format, bytes) else OsMessage(null, bytes)
        }
    }

    fun getMessage(): DataStore = message

    fun setField(key: String, value: Any) {
        message.put(key, value)
    }

    /**
     * The channel a d00d message is sent on; 8 zero bytes until set.
     */
    fun putPayload(channelId: ByteArray) {
        (message as OsMessage).setChannel(channelId)
    }

    /**
     * A null context leaves the protected part out (simple packets) or cannot sign (d00d).
     */
    fun pack(cryptoContext: CryptoContext?): ByteArray? = message.readBytes(cryptoContext)

    /**
     * Null when the packet cannot be read: too short, an unknown type, a signature that does not
     * match or a payload that does not decrypt.
     */
    fun unpack(cryptoContext: CryptoContext?): HashMap<String, Any?>? {
        return try {
            // Any exception, including a signature mismatch or short input, becomes null after its
            // message is printed.
            message.readParams(cryptoContext)
        } catch (e: Exception) {
            println(e.localizedMessage)
            null
        }
    }

    private companion object {
        val SIMPLE_FORMATS = hashMapOf(
                "DD00" to "discovery_request",
                "DD01" to "discovery_response",
                "DD02" to "poweron",
                "CC00" to "connect_request",
                "CC01" to "connect_response"
        )
    }
}
