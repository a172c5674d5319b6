/*
 * Carries a numeric field written with writeShort and read back with readShort, converting the
 * value through its text form to an Int.
 */
package app.packet

import app.protocol.PacketField

class ShortField(value: Int) : PacketField(value) {

    override fun write(packetStructure: PacketStructure): Any? {
        packetStructure.writeShort(value?.toString()?.toInt())
        return packetStructure
    }

    override fun read(packetStructure: PacketStructure): Any {
        value = packetStructure.readShort()
        return value.toString().toInt()
    }
}
