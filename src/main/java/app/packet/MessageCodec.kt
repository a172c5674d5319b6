/*
 * Splits a two-byte flags header into named parts, maps numeric message type ids to names, and
 * maps names to two-byte codes. parseFlags expands the flags into a bit string through hexToBinary
 * and resolves bits 4 to 15 through typeName, while typeToBytes is a separate lookup for the
 * writing side. No state is kept between calls, and every table is rebuilt on each call.
 */
package app.packet

import bytes.BytesCodec

class MessageCodec {

    /**
     * Expands each hex digit, in either case, to its four-bit string, so the output is four times
     * as long as the input; for example "a3" becomes 10100011.
     */
    fun hexToBinary(bytesStr: String): String {
        val map = hashMapOf(
            '0' to "0000",
            '1' to "0001",
            '2' to "0010",
            '3' to "0011",
            '4' to "0100",
            '5' to "0101",
            '6' to "0110",
            '7' to "0111",
            '8' to "1000",
            '9' to "1001",
            'a' to "1010",
            'b' to "1011",
            'c' to "1100",
            'd' to "1101",
            'e' to "1110",
            'f' to "1111",
            'A' to "1010",
            'B' to "1011",
            'C' to "1100",
            'D' to "1101",
            'E' to "1110",
            'F' to "1111"
        )
        var res = ""
        for (i in bytesStr) {
            res += map[i]
        }
        return res
    }

    /**
     * Reads bits by position in the string, most significant first: 0-1 version, 2 need_ack, 3
     * is_fragment, 4-15 type id. Input shorter than two bytes makes the substring call throw.
     * Example: flags whose bits 4-15 are 000000011100 give type id 28, which typeName maps to
     * json.
     */
    fun parseFlags(flags: ByteArray): Array<Pair<String, Any>> {
        // Convert hex to binary
        val binary: String = hexToBinary(BytesCodec.bytesToHex(flags))
        val needAck: Boolean = binary[2] == '1'
        val isFragment: Boolean = binary[3] == '1'
        val type: String = typeName(binary.substring(4..15).toInt(2))

        // version is returned as decimal text, while the other values keep their Boolean or String
        // types.
        return arrayOf(
            "version" to binary.substring(0..1).toInt(2).toString(),
            "need_ack" to needAck,
            "is_fragment" to isFragment,
            "type" to type
        )
    }

    /**
     * Looks up one mixed table in which lowercase string keys give two-byte arrays and integer
     * keys give names. A key absent from the table makes the !! throw a NullPointerException.
     */
    fun typeToBytes(type: Any): Any {
        return hashMapOf<Any, Any>(
            "acknowledge" to byteArrayOf(0x80.toByte(), 0x01.toByte()),
            2 to "Group",
            "local_join" to byteArrayOf(0x20.toByte(), 0x03.toByte()),
            5 to "StopActivity",
            25 to "AuxilaryStream",
            26 to "ActiveSurfaceChange",
            27 to "Navigate",
            "json" to byteArrayOf(0xa0.toByte(), 0x1c.toByte()),
            29 to "Tunnel",
            "console_status" to byteArrayOf(0xa0.toByte(), 0x1e.toByte()),
            31 to "TitleTextConfiguration",
            32 to "TitleTextInput",
            33 to "TitleTextSelection",
            34 to "MirroringRequest",
            35 to "TitleLaunch",
            "start_channel_request" to byteArrayOf(0xa0.toByte(), 0x26.toByte()),
            "start_channel_response" to byteArrayOf(0xa0.toByte(), 0x27.toByte()),
            40 to "StopChannel",
            41 to "System",
            "disconnect" to byteArrayOf(0x80.toByte(), 0x2a.toByte()),
            46 to "TitleTouch",
            47 to "Accelerometer",
            48 to "Gyrometer",
            49 to "Inclinometer",
            50 to "Compass",
            51 to "Orientation",
            54 to "PairedIdentityStateChanged",
            55 to "Unsnap",
            56 to "GameDvrRecord",
            "power_off" to byteArrayOf(0xa0.toByte(), 0x39.toByte()),
            3840 to "MediaControllerRemoved",
            "media_command" to byteArrayOf(0xaf.toByte(), 0x01.toByte()),
            "media_command_result" to byteArrayOf(0xaf.toByte(), 0x02.toByte()),
            "media_state" to byteArrayOf(0xaf.toByte(), 0x03.toByte()),
            "gamepad" to byteArrayOf(0x8f.toByte(), 0x0a.toByte()),
            3883 to "SystemTextConfiguration",
            3884 to "SystemTextInput",
            3886 to "SystemTouch",
            3892 to "SystemTextAck",
            3893 to "SystemTextDone"
        )[type]!!
    }

    /**
     * Resolves a numeric type id to its name; getValue throws NoSuchElementException for ids that
     * are not listed, such as 4, so parseFlags fails on unknown types.
     */
    fun typeName(typeId: Int): String {
        return mapOf(
            1 to "acknowledge",
            2 to "Group",
            3 to "local_join",
            5 to "StopActivity",
            25 to "AuxilaryStream",
            26 to "ActiveSurfaceChange",
            27 to "Navigate",
            28 to "json",
            29 to "Tunnel",
            30 to "console_status",
            31 to "TitleTextConfiguration",
            32 to "TitleTextInput",
            33 to "TitleTextSelection",
            34 to "MirroringRequest",
            35 to "TitleLaunch",
            38 to "start_channel_request",
            39 to "start_channel_response",
            40 to "StopChannel",
            41 to "System",
            42 to "disconnect",
            46 to "TitleTouch",
            47 to "Accelerometer",
            48 to "Gyrometer",
            49 to "Inclinometer",
            50 to "Compass",
            51 to "Orientation",
            54 to "PairedIdentityStateChanged",
            55 to "Unsnap",
            56 to "GameDvrRecord",
            57 to "power_off",
            3840 to "MediaControllerRemoved",
            3841 to "media_command",
            3842 to "media_command_result",
            3843 to "media_state",
            3850 to "gamepad",
            3883 to "SystemTextConfiguration",
            3884 to "SystemTextInput",
            3886 to "SystemTouch",
            3892 to "SystemTextAck",
            3893 to "SystemTextDone"
        ).getValue(typeId)
    }
}
