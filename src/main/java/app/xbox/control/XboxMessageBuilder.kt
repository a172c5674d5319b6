/*
 * Packs console protocol messages with MessageCodec: gamepad input, media commands, power off,
 * power on and channel-start requests for the input and media services. Each message packed with a
 * CryptoContext advances that context's sequence before packing, so the order in which messages
 * are built sets their sequence order. The power-on packet is packed with no context. Media
 * commands also increment sequenceNumber, which supplies their request_id.
 */
package app.xbox.control

import app.xbox.protocol.CryptoContext
import app.xbox.protocol.MessageCodec
import bytes.BytesCodec
import util.ByteArrays
import java.nio.ByteBuffer

class XboxMessageBuilder() {

    /**
     * Packs one gamepad state: the timestamp as 8 bytes, the button mask, and channelId as
     * payload.
     */
    private fun buildGamepadMessage(
        xbox: CryptoContext,
        buttons: Int,
        timestamp: Long,
        channelId: ByteArray
    ): ByteArray? {
        val msg = MessageCodec(null, "message.gamepad")
        msg.setField("timestamp", longToBytes(timestamp))
        msg.setField("buttons", buttons)
        msg.putPayload(channelId)
        xbox.advanceSequence()
        return msg.pack(xbox)
    }

    /**
     * Requests a channel for the given service id under channelRequestId, with title_id and
     * activity_id set to zero.
     */
    private fun buildStartChannelMessage(
        xbox: CryptoContext,
        channelRequestId: Int,
        service: ByteArray
    ): ByteArray? {
        val msg = MessageCodec(null, "message.start_channel_request")
        msg.setField("channel_request_id", channelRequestId)
        msg.setField("title_id", 0 as Any)
        msg.setField("service", service)
        msg.setField("activity_id", 0 as Any)
        xbox.advanceSequence()
        return msg.pack(xbox)
    }

    /**
     * Returns press and release states for one channel. The release has buttons 0 and a timestamp
     * 100 ms later, e.g. press at t and release at t+100. Building the pair advances the sequence
     * twice.
     */
    fun buildInputMessages(xboxObj: CryptoContext, input_channel_id: ByteArray, buttons: Int): Pair<ByteArray?, ByteArray?> {
        val timestamp = System.currentTimeMillis()
        val gamepadMessage = buildGamepadMessage(xboxObj, buttons, timestamp, input_channel_id)
        val keyUpMessage = buildGamepadMessage(xboxObj, 0, timestamp + 100, input_channel_id)
        return Pair(gamepadMessage, keyUpMessage)
    }

    /**
     * ByteBuffer is big-endian by default, so 1L becomes seven zero bytes followed by 0x01.
     */
    fun longToBytes(value: Long): ByteArray {
        val buffer = ByteBuffer.allocate(8)
        buffer.putLong(value)
        return buffer.array()
    }

    fun buildMediaMessage(xboxObj: CryptoContext, media_channel_id: ByteArray, command: Int): ByteArray? {
        val msg = MessageCodec(null, "message.media_command")
        // request_id is xboxObj.sequenceNumber left-padded with zeros to 16 chars, converted to bytes
        val seqStr = "0000000000000000" + xboxObj.sequenceNumber
        // For example, sequenceNumber 42 yields the string 0000000000000042 before hexToBytes.
        msg.setField("request_id", BytesCodec.hexToBytes(seqStr.substring(seqStr.length - 16 until seqStr.length)))
        msg.setField("title_id", 0)
        msg.setField("command", command)
        // Incremented after it is read, so the next media command gets the next request_id.
        xboxObj.sequenceNumber += 1
        msg.putPayload(media_channel_id)
        xboxObj.advanceSequence()
        return msg.pack(xboxObj)
    }

    /**
     * The sequence advances before packing, and liveId must be non-null.
     */
    fun buildPowerOffMessage(xboxObj: CryptoContext): ByteArray? {
        xboxObj.advanceSequence()
        val msg = MessageCodec(null, "message.power_off")
        msg.setField("liveid", xboxObj.liveId!!)
        return msg.pack(xboxObj)
    }

    /**
     * Packed with a null context and without advancing any sequence, so only the live id is
     * needed.
     */
    fun buildPowerOnMessage(liveid: String): ByteArray? {
        val msg = MessageCodec(null, "simple.poweron")
        msg.setField("liveid", liveid)
        return msg.pack(null)
    }

    /**
     * Fixed 16-byte service id with channel request id 0; the media request uses id 1, so the two
     * requests carry different ids.
     */
    fun buildInputChannelRequest(xboxObj: CryptoContext): ByteArray? {
        val inputService = ByteArrays.fromInts(
            arrayOf(
                250, 32, 184, 202, 102, 251, 70,
                224, 173, 182, 11, 151, 138, 89,
                211, 95
            )
        )
        return buildStartChannelMessage(xboxObj, 0, inputService)
    }

    fun buildMediaChannelRequest(xboxObj: CryptoContext): ByteArray? {
        val mediaService = ByteArrays.fromInts(
            arrayOf(
                72, 169, 202, 36, 235, 109, 78,
                18, 140, 67, 213, 116, 105, 237,
                211, 205
            )
        )
        return buildStartChannelMessage(xboxObj, 1, mediaService)
    }
}
