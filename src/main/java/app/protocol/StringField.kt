/*
 * Codec for a text field: writes value, cast to String, with writeString and reads one back with
 * readString.
 */
package app.protocol

import app.packet.PacketStructure

class StringField(value: String = "") : PacketField(value, null) {
    override fun write(packetStructure: PacketStructure): Any? {
        return packetStructure.writeString(value as String)
    }
    override fun read(packetStructure: PacketStructure): Any {
        return packetStructure.readString()
    }
}
