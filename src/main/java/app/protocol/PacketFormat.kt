/*
 * Encodes and decodes one packet of a named format using its field list from PacketSchemas.
 * readParams parses payload into a map of header values and fields and writes each value back into
 * the fields through put. For a protected_payload it also checks the trailing signature, decrypts
 * with the session and the iv field, and parses the inner "_protected" layout. readBytes goes the
 * other way: it writes the fields in order, pads and encrypts the protected part, then wraps the
 * body in a header via buildPacket.
 */
package app.protocol

import bytes.BytesCodec
import app.xbox.protocol.CryptoContext
import app.packet.PacketStructure
import app.storage.DataStore
import java.security.MessageDigest
import util.ArrayUtils
import util.MapFactory

class PacketFormat(packetFormat: String, payload: ByteArray?) : DataStore {
    private var format: String
    private var mode = "simple"
    private var payload: ByteArray?
    private var fields: Array<Pair<String, PacketField>>
    /**
     * The header is two type bytes as hex, a payload_length byte and a version byte; payload must
     * be non-null, and cryptoContext is needed only when protected_payload is present.
     */
    override fun readParams(cryptoContext: CryptoContext?): HashMap<String, Any?>? {
        val packet = PacketStructure(payload!!)
        val sections = MapFactory.hashMapOf(
                Pair<String, Any?>("type", BytesCodec.bytesToHex(packet.readBytes(2))),
                Pair<String, Any?>("payload_length", packet.readUInt8()),
                Pair<String, Any?>("version", packet.readUInt8())
        )
        val version = sections["version"]
        // A third header byte other than 0 or 2 is taken as protected_payload_length, and the next
        // byte becomes version, matching the extra length byte buildPacket writes when
        // unpaddedLength is given.
        if (version == 0 || version == 2) {
        } else {
            sections["protected_payload_length"] = sections["version"]!!
            sections["version"] = packet.readUInt8()
        }
        // Fields are read strictly in schema order from one cursor, and each value with its size
        // is stored back through put, so the fields mirror the parsed packet.
        for (i in fields) {
            sections[i.first] = i.second.read(packet)
            put(i.first, Pair(sections[i.first]!!, i.second.size))
        }
        // "dd02" is the hex of the 221, 2 type bytes readBytes emits for poweron, so such a packet
        // switches format whatever name it was built with.
        if (sections["type"] == "dd02") {
            val format = "poweron"
            this.format = format
        }
        if (sections["protected_payload"] is ByteArray) {
            val message = payload!!
            if (message.size < SIGNATURE_LENGTH) {
                throw IllegalArgumentException("Packet too short for signature")
            }
            // The last 32 bytes of the whole payload must equal the session signature over
            // everything before them; a mismatch throws SecurityException, and
            // MessageDigest.isEqual compares in constant time.
            val signedPart = message.copyOfRange(0, message.size - SIGNATURE_LENGTH)
            val receivedSignature = message.copyOfRange(message.size - SIGNATURE_LENGTH, message.size)
            if (!MessageDigest.isEqual(cryptoContext!!.session.sign(signedPart), receivedSignature)) {
                throw SecurityException("Packet signature mismatch")
            }
            sections["protected_payload"] = BytesCodec.sliceBytes(sections["protected_payload"] as ByteArray, 0, -32)
            sections["signature"] = BytesCodec.sliceBytes(sections["protected_payload"] as ByteArray, -32)
            val decryptedBytes = cryptoContext!!.session.decrypt(sections["protected_payload"] as ByteArray, sections["iv"] as ByteArray)
            val protectedLength = "${sections["protected_payload_length"]}".toInt()
            // The declared length must fit inside the decrypted bytes, and only that many are
            // kept; for example, length 37 out of 48 decrypted bytes keeps 37 and drops the
            // trailing 11.
            if (protectedLength < 0 || protectedLength > decryptedBytes.size) {
                throw IllegalArgumentException("Protected payload length out of range")
            }
            val slicedBytes = BytesCodec.sliceBytes(decryptedBytes, 0, protectedLength)
            val protectedPacket = PacketStructure(slicedBytes)
            val protectedFields = PacketSchemas.lookup.schemaFor("${format}_protected")
            sections["protected_payload"] = HashMap<String, Any?>()
            val protectedPayload = sections["protected_payload"] as? HashMap<String, Any?>
            for (field in protectedFields) {
                protectedPayload!!.put(field.first, field.second.read(protectedPacket))
                // Storing the map through put leaves the protected_payload field holding a Map,
                // which is the form readBytes reads when it fills the inner fields.
                put("protected_payload", sections["protected_payload"]!!)
            }
            sections["protected_payload"] = protectedPayload!!
        }
        return sections
    }
    /**
     * Only protected_payload takes the special path, and every other field writes itself straight
     * into packet; without a cryptoContext the protected part is built but not written.
     */
    override fun readBytes(cryptoContext: CryptoContext?): ByteArray? {
        var packetLength = 0
        var paddedLength = 0
        var packet = PacketStructure(ByteArray(0))
        val paddingDiff = 16
        for (field in fields) {
            if (field.first != "protected_payload") {
                field.second.write(packet)
                continue
            }
            var protectedPacket = PacketStructure(ByteArray(0))
            val protectedFields = PacketSchemas.lookup.schemaFor("${this.format}_protected")
            for (j in protectedFields) {
                // Each inner field takes the value stored under its own name in the
                // protected_payload map when that map is set, and otherwise keeps its schema
                // default.
                val payloadfield = fields.find { it.first == "protected_payload" }
                if (payloadfield != null && payloadfield.second.value != null) {
                    j.second.value = (payloadfield.second.value as Map<*, *>)[j.first]
                }
                j.second.write(protectedPacket)
            }
            packetLength = protectedPacket.toBytes().size
            // writePadding(paddingBits) is called once for each byte short of the next multiple of
            // 16: 37 bytes gives 37 % 16 = 5, so paddingBits is 11 and the loop i = 6..16 runs 11
            // times; a length divisible by 16 gets none.
            val packetPadding = packetLength % 16
            if (packetPadding > 0) {
                val paddingBits = paddingDiff - packetPadding
                for (i in (packetPadding + 1) until paddingDiff + 1) {
                    protectedPacket.writePadding(paddingBits)
                }
            }
            paddedLength = protectedPacket.toBytes().size
            if (cryptoContext != null) {
                val ivField = fields.find { it.first == "iv" }
                val ivBytes = if (ivField != null && ivField.second.value is ByteArray) ivField.second.value as ByteArray else null
                val packetBytes = protectedPacket.toBytes()
                // An iv field holding a ByteArray is passed as ivOverride, so the ciphertext uses
                // the same iv that was already written as a plain field.
                val encryptedData = cryptoContext.session.encrypt(packetBytes, ivOverride = ivBytes)
                packet.writeBytes(encryptedData)
            }
        }
        val returnBytes = when (this.format) {
            "poweron" -> buildPacket(byteArrayOf(221.toByte(), 2), packet.toBytes())
            "discovery_request" -> buildPacket(byteArrayOf(221.toByte(), 0), packet.toBytes(), byteArrayOf(0, 0))
            "discovery_response" -> buildPacket(byteArrayOf(221.toByte(), 1), packet.toBytes(), protocolVersion = "2")
            "connect_request" -> {
                val messageType = byteArrayOf(204.toByte(), 0)
                val protocolBytes = packet.toBytes()
                val mac = byteArrayOf(0, 2)
                val unpaddedLength = packetLength
                val messageBytes = buildPacket(messageType, protocolBytes, mac, unpaddedLength = unpaddedLength, payloadLength = paddedLength)
                // The header holds the body size minus paddedLength, then the unpadded inner
                // length, then bytes 0, 2; the signature over the whole message is appended, and
                // readParams checks it against the trailing SIGNATURE_LENGTH bytes.
                val signedBytes = cryptoContext!!.session.sign(messageBytes)
                ArrayUtils.concat(messageBytes, signedBytes)
            }
            else -> packet.toBytes()
        }
        return returnBytes
    }
    /**
     * Sets a schema field by name, and a key missing from the schema throws NullPointerException;
     * a Pair sets the value and, when its second part is non-null, the field size too.
     */
    override fun put(key: String, value: Any) {
        var field = fields.find { it.first == key }!!
        if (value is Pair<*, *>) {
            field.second.value = value.first
            if (value.second != null) {
                field.second.size = value.second as Int
            }
        } else {
            field.second.value = value
        }
    }
    /**
     * Without unpaddedLength the header is the type, one byte of payload size, then either 0, 0 or
     * 0 followed by the hex-decoded protocolVersion.
     */
    fun buildPacket(type: ByteArray, payload: ByteArray, versionByte: ByteArray = byteArrayOf(), protocolVersion: String? = null, unpaddedLength: Int? = null, payloadLength: Int? = 0): ByteArray {
        var lengthPacket = PacketStructure(ByteArray(0))
        if (unpaddedLength != null) {
            val payloadLengthValue = payload.size - payloadLength!!
            lengthPacket.writeUInt8(payloadLengthValue)
            val lengthBytes = lengthPacket.toBytes()
            lengthPacket = PacketStructure(ByteArray(0))
            lengthPacket.writeUInt8(unpaddedLength)
            val unpaddedLengthBytes = lengthPacket.toBytes()
            return ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(type, lengthBytes), unpaddedLengthBytes), versionByte), payload)
        }
        lengthPacket.writeUInt8(payload.size)
        val lengthBytes = lengthPacket.toBytes()
        val versionBytes = if (protocolVersion == null) byteArrayOf(0, 0)
        else ArrayUtils.concat(byteArrayOf(0), BytesCodec.hexToBytes(protocolVersion))
        return ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(type, lengthBytes), versionBytes), payload)
    }
    init {
        this.format = packetFormat
        this.payload = payload
        fields = PacketSchemas.lookup.schemaFor(packetFormat)
    }
    private companion object {
        const val SIGNATURE_LENGTH = 32
    }
}
