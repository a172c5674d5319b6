package app.packet

import util.ArrayUtils

/**
 * A growing or consumed byte buffer holding one SmartGlass structure. All values are big-endian.
 * readUInt8/writeUInt8 take two bytes and readUInt16/writeUInt16 four, as the simple packets call
 * them; readShort/readInt are the same two- and four-byte values under their message names.
 */
class PacketStructure(private var packet: ByteArray) {
    private var offset = 0

    fun toBytes(): ByteArray = packet

    fun writeBytes(data: ByteArray): PacketStructure {
        packet = ArrayUtils.concat(packet, data)
        return this
    }

    /**
     * A count of 0 or null reads the rest of the buffer.
     */
    fun readBytes(count: Int?): ByteArray = take(if (count == null || count == 0) packet.size - offset else count)

    private fun take(count: Int): ByteArray {
        val data = packet.copyOfRange(offset, offset + count)
        offset += count
        return data
    }

    fun writeUInt8(value: Int?): PacketStructure = writeShort(value)

    fun readUInt8(): Int = readShort()

    fun writeUInt16(value: Int?): PacketStructure = writeInt(value)

    fun readUInt16(): Int = readInt()

    fun writeShort(value: Int?): PacketStructure {
        val number = value!!
        return writeBytes(byteArrayOf((number shr 8).toByte(), number.toByte()))
    }

    fun readShort(): Int {
        val data = take(2)
        return ((data[0].toInt() and 0xff) shl 8) or (data[1].toInt() and 0xff)
    }

    fun writeInt(value: Int?): PacketStructure {
        val number = value!!
        return writeBytes(byteArrayOf((number shr 24).toByte(), (number shr 16).toByte(), (number shr 8).toByte(), number.toByte()))
    }

    fun readInt(): Int {
        val data = take(4)
        return ((data[0].toInt() and 0xff) shl 24) or ((data[1].toInt() and 0xff) shl 16) or
                ((data[2].toInt() and 0xff) shl 8) or (data[3].toInt() and 0xff)
    }

    /**
     * SGString: a two-byte length, the UTF-8 bytes, then a terminating zero byte.
     */
    fun writeString(value: String): PacketStructure {
        val data = value.toByteArray(Charsets.UTF_8)
        writeShort(data.size)
        writeBytes(data)
        return writeBytes(byteArrayOf(0))
    }

    fun readString(): String {
        val data = take(readShort())
        offset += 1
        return String(data, Charsets.UTF_8)
    }

    /**
     * One byte holding the padding count, written once per padding byte.
     */
    fun writePadding(count: Int): PacketStructure = writeBytes(byteArrayOf(count.toByte()))
}
