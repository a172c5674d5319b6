/*
 * Holds a String field, empty by default, moved through writeString and readString; writing a null
 * or non-String value fails the cast.
 */
package app.packet

import app.protocol.PacketField

class StringField(value: String = "") : PacketField(value) {
    override fun read(packetStructure: PacketStructure): Any {
        value = packetStructure.readString()
        return value as String
    }

    override fun write(packetStructure: PacketStructure): Any? {
        packetStructure.writeString(value as String)
        return packetStructure
    }
}
