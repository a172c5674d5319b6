/*
 * Encodes a list of maps as a short count followed by each entry's fields in StructureTable order,
 * and decodes that layout back into a list of HashMaps. Writing a null value first replaces it
 * with an empty list, so only a zero count is written.
 */
package app.packet

import app.protocol.PacketField

class MapListField(
    private val structure: String,
    value: ArrayList<HashMap<String, Any?>>? = null
) : PacketField(value) {
    override fun write(packetStructure: PacketStructure): Any {
        var rest = PacketStructure(ByteArray(0))
        if (value == null) value = arrayListOf<HashMap<String, Any?>>()
        if (value is ArrayList<*>) {
            packetStructure.writeShort((value as ArrayList<*>).size)
            val struct: Array<Pair<String, PacketField>> = StructureTable.fieldsOf(structure)
            for (values: Any? in (value as ArrayList<*>)) {
                for (i: Pair<String, PacketField> in struct) {
                    if (values is HashMap<*, *>) {
                        i.second.value = values[i.first]
                        // Every field writes into the caller's packetStructure; rest only records
                        // the structure returned by the last field written.
                        rest = i.second.write(packetStructure) as PacketStructure
                    }
                }
            }
            return rest
        } else {
            throw Exception("zed! should not reach here!!")
        }
    }

    override fun read(packetStructure: PacketStructure): Any {
        val count: Int = packetStructure.readShort()
        val rs: ArrayList<Any?> = arrayListOf()
        for (i in 0 until count) {
            // Fields are consumed in the same order write emitted them, so both sides must use the
            // same structure name.
            val struct: Array<Pair<String, PacketField>> = StructureTable.fieldsOf(structure)
            val data: HashMap<String, Any?> = hashMapOf()
            for (j: Pair<String, PacketField> in struct) {
                data[j.first] =  j.second.read(packetStructure)
            }
            rs.add(data)
        }
        value = rs
        return value as ArrayList<*>
    }

}
