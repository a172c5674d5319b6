/*
 * Carries an Int field value, writing it with writeInt and filling it back in from readInt on the
 * same PacketStructure.
 */
package app.packet

import app.protocol.PacketField

class IntField(value: Int): PacketField(value) {

    override fun write(packetStructure: PacketStructure): Any? {
        packetStructure.writeInt(value?.toString()?.toInt())
        return packetStructure
    }

    override fun read(packetStructure: PacketStructure): Any {
        value = packetStructure.readInt()
        return value as Int

    }
}
