/*
 * Encodes a list of maps as an Int count followed by each entry's fields, in the order
 * StructureTable.fieldsOf gives for the structure name, and decodes that same layout back into a
 * list of HashMaps.
 */
package app.packet

import app.protocol.PacketField

class ListField(
    private val structure: String, value: ArrayList<HashMap<String, Any?>>?
) : PacketField(value) {
    override fun write(packetStructure: PacketStructure): Any {
        val count = value as ArrayList<HashMap<String, Any?>>
        packetStructure.writeInt(count.size)
        val struct = StructureTable.fieldsOf(structure)
        var rest = packetStructure
        // The same field objects are reused for every entry, so each one's value is overwritten
        // just before it writes, and a key missing from the map sets that value to null.
        count.forEachIndexed { index, map ->
            struct.forEach { field ->
                field.second.value = map[field.first]
                rest = field.second.write(rest) as PacketStructure
            }
        }
        return rest
    }

    override fun read(packetStructure: PacketStructure): Any {
        val count = packetStructure.readInt()

        val rs = arrayListOf<HashMap<String, Any?>>()
        var data: HashMap<String, Any?>
        for (i in 0 until count) {
            data = hashMapOf()
            val struct = StructureTable.fieldsOf(structure)
            struct.forEach { fields -> data[fields.first] = fields.second.read(packetStructure) }
            rs.add(data)
        }
        value = rs
        return value as ArrayList<HashMap<String, Any?>>
    }

}
