package app.packet

import app.protocol.ByteArrayField
import app.protocol.PacketField
import bytes.BytesCodec

/**
 * The structures of the d00d messages by type name, and of the list items they hold (names
 * starting with "_"). Field order is the wire order; each call builds fresh field objects, so a
 * message mutates only its own.
 */
object StructureTable {
    fun fieldsOf(name: String): Array<Pair<String, PacketField>> {
        return when (name) {
            "power_off" -> arrayOf(
                    Pair<String, PacketField>("liveid", StringField())
            )
            "acknowledge" -> arrayOf(
                    Pair<String, PacketField>("low_watermark", IntField(0)),
                    Pair<String, PacketField>("processed_list", ListField("_acknowledge_list", arrayListOf())),
                    Pair<String, PacketField>("rejected_list", ListField("_acknowledge_list", arrayListOf()))
            )
            "_acknowledge_list" -> arrayOf(
                    Pair<String, PacketField>("id", IntField(0))
            )
            "local_join" -> arrayOf(
                    Pair<String, PacketField>("device_type", ShortField(3)),
                    Pair<String, PacketField>("native_width", ShortField(1080)),
                    Pair<String, PacketField>("native_height", ShortField(1920)),
                    Pair<String, PacketField>("dpi_x", ShortField(96)),
                    Pair<String, PacketField>("dpi_y", ShortField(96)),
                    Pair<String, PacketField>("device_capabilities", ByteArrayField(8, BytesCodec.hexToBytes("FFFFFFFFFFFFFFFF"))),
                    Pair<String, PacketField>("client_version", IntField(15)),
                    Pair<String, PacketField>("os_major_version", IntField(6)),
                    Pair<String, PacketField>("os_minor_version", IntField(2)),
                    Pair<String, PacketField>("display_name", StringField("Xbox-Smartglass-Node"))
            )
            "console_status" -> arrayOf(
                    Pair<String, PacketField>("live_tv_provider", IntField(0)),
                    Pair<String, PacketField>("major_version", IntField(0)),
                    Pair<String, PacketField>("minor_version", IntField(0)),
                    Pair<String, PacketField>("build_number", IntField(0)),
                    Pair<String, PacketField>("locale", StringField("en-US")),
                    Pair<String, PacketField>("active_titles", MapListField("_active_title"))
            )
            "_active_title" -> arrayOf(
                    Pair<String, PacketField>("title_id", IntField(0)),
                    Pair<String, PacketField>("title_disposition", ShortField(0)),
                    Pair<String, PacketField>("product_id", ByteArrayField(16)),
                    Pair<String, PacketField>("sandbox_id", ByteArrayField(16)),
                    Pair<String, PacketField>("aum", StringField())
            )
            "start_channel_request" -> arrayOf(
                    Pair<String, PacketField>("channel_request_id", IntField(0)),
                    Pair<String, PacketField>("title_id", IntField(0)),
                    Pair<String, PacketField>("service", ByteArrayField(16)),
                    Pair<String, PacketField>("activity_id", IntField(0))
            )
            "start_channel_response" -> arrayOf(
                    Pair<String, PacketField>("channel_request_id", IntField(0)),
                    Pair<String, PacketField>("target_channel_id", ByteArrayField(8)),
                    Pair<String, PacketField>("result", IntField(0))
            )
            "gamepad" -> arrayOf(
                    Pair<String, PacketField>("timestamp", ByteArrayField(8)),
                    Pair<String, PacketField>("buttons", ShortField(0)),
                    Pair<String, PacketField>("left_trigger", IntField(0)),
                    Pair<String, PacketField>("right_trigger", IntField(0)),
                    Pair<String, PacketField>("left_thumbstick_x", IntField(0)),
                    Pair<String, PacketField>("left_thumbstick_y", IntField(0)),
                    Pair<String, PacketField>("right_thumbstick_x", IntField(0)),
                    Pair<String, PacketField>("right_thumbstick_y", IntField(0))
            )
            "media_command" -> arrayOf(
                    Pair<String, PacketField>("request_id", ByteArrayField(8)),
                    Pair<String, PacketField>("title_id", IntField(0)),
                    Pair<String, PacketField>("command", IntField(0))
            )
            "media_state" -> arrayOf(
                    Pair<String, PacketField>("title_id", IntField(0)),
                    Pair<String, PacketField>("aum_id", StringField()),
                    Pair<String, PacketField>("asset_id", StringField()),
                    Pair<String, PacketField>("media_type", ShortField(0)),
                    Pair<String, PacketField>("sound_level", ShortField(0)),
                    Pair<String, PacketField>("enabled_commands", IntField(0)),
                    Pair<String, PacketField>("playback_status", IntField(0)),
                    Pair<String, PacketField>("rate", IntField(0)),
                    Pair<String, PacketField>("position", ByteArrayField(8)),
                    Pair<String, PacketField>("media_start", ByteArrayField(8)),
                    Pair<String, PacketField>("media_end", ByteArrayField(8)),
                    Pair<String, PacketField>("min_seek", ByteArrayField(8)),
                    Pair<String, PacketField>("max_seek", ByteArrayField(8)),
                    Pair<String, PacketField>("metadata", MapListField("_media_state_list"))
            )
            "_media_state_list" -> arrayOf(
                    Pair<String, PacketField>("name", StringField()),
                    Pair<String, PacketField>("value", StringField())
            )
            "json" -> arrayOf(
                    Pair<String, PacketField>("json", StringField("{}"))
            )
            "disconnect" -> arrayOf(
                    Pair<String, PacketField>("reason", IntField(1)),
                    Pair<String, PacketField>("error_code", IntField(0))
            )
            // An unknown name throws, as an unknown simple format does.
            else -> throw IllegalArgumentException("No structure for $name")
        }
    }
}
