package app.protocol

import app.packet.PacketStructure

class ByteArrayField(size: Int = 0, value: ByteArray? = null) : PacketField(value, size) {
    override fun write(packetStructure: PacketStructure): Any? {
        // Writes whatever array is held; the declared size plays no part when writing.
        return packetStructure.writeBytes(value as ByteArray)
    }
    override fun read(packetStructure: PacketStructure): Any {
        // Reads exactly size bytes; the default of 0 reads the rest of the buffer.
        return packetStructure.readBytes(size)
    }
}
