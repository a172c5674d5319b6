package app.xbox.message

import app.crypto.AesCipher
import app.packet.MessageCodec
import app.packet.PacketStructure
import app.packet.StructureTable
import app.protocol.PacketField
import app.storage.DataStore
import app.xbox.protocol.CryptoContext
import bytes.BytesCodec
import java.security.MessageDigest
import util.ArrayUtils

/**
 * A d00d message: a clear header (type, protected length, sequence, target and source participant,
 * flags, channel), the payload encrypted with an IV made from the header's first 16 bytes, then an
 * HMAC of all before it. messageType names the structure when building; when reading, the flags
 * name it.
 */
class OsMessage(messageType: String?, payload: ByteArray?) : DataStore {
    /**
     * This is null for a received message until readParams takes the name from the flags.
     * readBytes needs it set.
     */
    private var type: String? = messageType
    private var payload: ByteArray? = payload
    /**
     * Holds eight zero bytes until setChannel is called. It is written as the header's channel id.
     */
    private var channel = ByteArray(8)
    /**
     * Field order is the wire order: readBytes writes the payload in this order and readParams
     * reads it back the same way.
     */
    private var fields: Array<Pair<String, PacketField>> =
            if (messageType != null) StructureTable.fieldsOf(messageType) else arrayOf()

    fun getFields(): Array<Pair<String, PacketField>> = fields

    fun setChannel(channelId: ByteArray) {
        channel = channelId
    }

    override fun put(key: String, value: Any) {
        // Throws if the key is not in this message's structure.
        fields.find { it.first == key }!!.second.value = value
    }

    override fun readParams(cryptoContext: CryptoContext?): HashMap<String, Any?>? {
        // Holds the whole received packet: header, encrypted part and trailing signature.
        val message = payload!!
        val packet = PacketStructure(message)
        // The header is 2+2+4+4+4+2+8 = 26 bytes, read in this order. Only its first 16 bytes feed
        // the IV.
        val sections = hashMapOf<String, Any?>(
                "type" to BytesCodec.bytesToHex(packet.readBytes(2)),
                "protected_payload_length" to packet.readShort(),
                "sequence_number" to packet.readInt(),
                "target_participant_id" to packet.readInt(),
                "source_participant_id" to packet.readInt()
        )
        val flags = MessageCodec().parseFlags(packet.readBytes(2))
        sections["flags"] = flags
        sections["channel_id"] = packet.readBytes(8)
        sections["name"] = MessageUtils.findValue(flags, "type")
        // Throws when the flags carry no type name, since the payload structure cannot be chosen
        // without it.
        type = sections["name"] as String

        // The last 32 bytes sign everything before them; a mismatch aborts before decryption.
        val session = cryptoContext!!.session
        // Both copies need at least 32 bytes. Shorter input throws here, and MessageCodec.unpack
        // turns that into null.
        val signedPart = message.copyOfRange(0, message.size - SIGNATURE_LENGTH)
        val receivedSignature = message.copyOfRange(message.size - SIGNATURE_LENGTH, message.size)
        // MessageDigest.isEqual compares every byte rather than stopping at the first difference.
        if (!MessageDigest.isEqual(session.sign(signedPart), receivedSignature)) {
            throw SecurityException("Packet signature mismatch")
        }
        val encrypted = BytesCodec.sliceBytes(packet.readBytes(0), 0, -SIGNATURE_LENGTH)
        // Cut at the header's length: the padding, if any, comes after it.
        val decrypted = AesCipher().decrypt(session.key!!, messageIv(cryptoContext, message), encrypted)!!
        // For example, a 28-byte payload decrypts to 32 bytes and is cut back to 28.
        val protectedPacket = PacketStructure(BytesCodec.sliceBytes(decrypted, 0, sections["protected_payload_length"] as Int))
        // The structure is known only now, so the fields are replaced with those of the type the
        // flags name.
        fields = StructureTable.fieldsOf(type!!)
        val protectedPayload = HashMap<String, Any?>()
        for (field in fields) {
            protectedPayload[field.first] = field.second.read(protectedPacket)
        }
        sections["protected_payload"] = protectedPayload
        return sections
    }

    override fun readBytes(cryptoContext: CryptoContext?): ByteArray? {
        // The payload is serialized first because the header needs its length.
        val protectedPacket = PacketStructure(ByteArray(0))
        for (field in fields) {
            field.second.write(protectedPacket)
        }
        // This is the length before padding, which is what the reader uses to cut the padding off.
        val protectedLength = protectedPacket.toBytes().size

        val header = PacketStructure(BytesCodec.hexToBytes("D00D"))
        header.writeShort(protectedLength)
        // The sequence number is written as it stands and is not advanced here.
        header.writeInt(cryptoContext!!.sequenceNumber)
        // The target participant is always 0. The source is this client's participant id.
        header.writeInt(0)
        header.writeInt(cryptoContext.getParticipantId())
        // The flags carry the message type, and the reader takes the name from them.
        header.writeBytes(MessageCodec().typeToBytes(type!!) as ByteArray)
        header.writeBytes(channel)

        // Pads up to a multiple of 16 with bytes holding the padding count, e.g. 28 bytes get 4 fours.
        val padding = protectedLength % 16
        if (padding > 0) {
            for (i in padding until 16) {
                protectedPacket.writePadding(16 - padding)
            }
        }
        val session = cryptoContext.session
        // The IV is derived from the header just built, so the header must be complete before
        // encryption.
        val encrypted = session.encrypt(protectedPacket.toBytes(), ivOverride = messageIv(cryptoContext, header.toBytes()))
        val message = ArrayUtils.concat(header.toBytes(), encrypted)
        // The signature covers the header and ciphertext, matching the check in readParams.
        return ArrayUtils.concat(message, session.sign(message))
    }

    /**
     * The IV is the first 16 header bytes encrypted with the IV key (one block, zero IV).
     */
    private fun messageIv(cryptoContext: CryptoContext, header: ByteArray): ByteArray {
        val session = cryptoContext.session
        return session.encrypt(BytesCodec.sliceBytes(header, 0, 16), keyOverride = session.iv)
    }

    private companion object {
        /**
         * The number of trailing bytes of each message taken as its signature.
         */
        const val SIGNATURE_LENGTH = 32
    }
}
