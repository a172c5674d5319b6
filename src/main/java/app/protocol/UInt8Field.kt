/*
 * Codec for an unsigned 8-bit field: value is turned into an Int through its string form before
 * writeUInt8.
 */
package app.protocol

import app.packet.PacketStructure

class UInt8Field(value: Int) : PacketField(value, null) {
    override fun write(packetStructure: PacketStructure): Any? {
        return packetStructure.writeUInt8(value?.toString()?.toInt())
    }
    override fun read(packetStructure: PacketStructure): Any {
        return packetStructure.readUInt8()
    }
}
