/*
 * Table of packet layouts, keyed by format name, that PacketFormat reads and writes field by
 * field. Each entry is an ordered list of field names paired with typed PacketField codecs and
 * default values, and that order is the wire order. A "<format>_protected" entry gives the
 * encrypted inner layout of formats whose list holds a protected_payload field, here
 * connect_request and connect_response.
 */
package app.protocol

import util.MapFactory

class PacketSchemas {
    class SchemaLookup internal constructor() {
        /**
         * Builds the whole table anew on every call, so each caller gets fresh PacketField objects
         * whose values it can change through put without touching another packet's fields.
         */
        fun schemaFor(status: String): Array<Pair<String, PacketField>> {
            // Defaults are what readBytes writes unless put replaces them; discovery_request, for
            // instance, sends flags 0, client_type 3, min_version 0 and max_version 2.
            val schemas = MapFactory.hashMapOf(
                    Pair<String, Array<Pair<String, PacketField>>>("poweron", arrayOf(
                            Pair<String, PacketField>("liveid", StringField())
                    )),
                    Pair<String, Array<Pair<String, PacketField>>>("discovery_request", arrayOf(
                            Pair<String, PacketField>("flags", UInt16Field(0)),
                            Pair<String, PacketField>("client_type", UInt8Field(3)),
                            Pair<String, PacketField>("min_version", UInt8Field(0)),
                            Pair<String, PacketField>("max_version", UInt8Field(2))
                    )),
                    Pair<String, Array<Pair<String, PacketField>>>("discovery_response", arrayOf(
                            Pair<String, PacketField>("flags", UInt16Field(0)),
                            Pair<String, PacketField>("client_type", UInt8Field(0)),
                            Pair<String, PacketField>("name", StringField()),
                            Pair<String, PacketField>("uuid", StringField()),
                            Pair<String, PacketField>("last_error", UInt16Field(0)),
                            Pair<String, PacketField>("certificate_length", UInt8Field(0)),
                            Pair<String, PacketField>("certificate", ByteArrayField())
                    )),
                    Pair<String, Array<Pair<String, PacketField>>>("connect_request", arrayOf(
                            Pair<String, PacketField>("uuid", ByteArrayField(16)),
                            Pair<String, PacketField>("public_key_type", UInt8Field(0)),
                            Pair<String, PacketField>("public_key", ByteArrayField(64)),
                            Pair<String, PacketField>("iv", ByteArrayField(16)),
                            Pair<String, PacketField>("protected_payload", ByteArrayField())
                    )),
                    Pair<String, Array<Pair<String, PacketField>>>("connect_request_protected", arrayOf(
                            Pair<String, PacketField>("userhash", StringField("")),
                            Pair<String, PacketField>("jwt", StringField("")),
                            Pair<String, PacketField>("connect_request_num", UInt16Field(0)),
                            Pair<String, PacketField>("connect_request_group_start", UInt16Field(0)),
                            Pair<String, PacketField>("connect_request_group_end", UInt16Field(1))
                    )),
                    Pair<String, Array<Pair<String, PacketField>>>("connect_response", arrayOf(
                            Pair<String, PacketField>("iv", ByteArrayField(16)),
                            Pair<String, PacketField>("protected_payload", ByteArrayField())
                    )),
                    Pair<String, Array<Pair<String, PacketField>>>("connect_response_protected", arrayOf(
                            Pair<String, PacketField>("connect_result", UInt8Field(1)),
                            Pair<String, PacketField>("pairing_state", UInt8Field(2)),
                            Pair<String, PacketField>("participant_id", UInt16Field(0))
                    ))
            )
            // An unknown format name throws NullPointerException here rather than returning an
            // empty layout.
            return schemas[status]!!
        }
    }
    companion object {
        /**
         * Single shared lookup; the internal constructor of SchemaLookup keeps other modules from
         * creating their own.
         */
        val lookup = SchemaLookup()
    }
}
