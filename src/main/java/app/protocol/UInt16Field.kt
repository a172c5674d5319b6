/*
 * Codec for an unsigned 16-bit field: value is turned into an Int through its string form before
 * writeUInt16.
 */
package app.protocol

import app.packet.PacketStructure

class UInt16Field(value: Int) : PacketField(value, null) {
    override fun write(packetStructure: PacketStructure): Any? {
        return packetStructure.writeUInt16(value?.toString()?.toInt())
    }
    override fun read(packetStructure: PacketStructure): Any {
        return packetStructure.readUInt16()
    }
}
