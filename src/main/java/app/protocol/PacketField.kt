/*
 * Base for schema fields: holds a mutable value and an optional byte size that PacketFormat.put
 * updates, while subclasses supply read and write against a PacketStructure.
 */
package app.protocol

import app.packet.PacketStructure

open class PacketField {
    var value: Any?
    var size: Int?
    constructor(value: Any? = null, size: Int? = null) : super() {
        this.value = value
        this.size = size
    }
    open fun read(packetStructure: PacketStructure): Any {
        Exception("error must override")
        return ""
    }
    open fun write(packetStructure: PacketStructure): Any? {
        Exception("error must override")
        return ""
    }
}
