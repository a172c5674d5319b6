package app.xbox

import app.protocol.PacketField
import app.xbox.message.MessageUtils
import app.xbox.message.OsMessage
import app.xbox.protocol.CryptoContext
import app.xbox.protocol.MessageCodec
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * This class is responsible for packing and unpacking the heartbeats.
 */

class XboxMessageCodec(private var callback: CodecCallback) {

    /**
     * Packs the UUID as 16 big-endian bytes: the most significant half, then the least.
     */
    private fun uuidToBytes(uuid: UUID): ByteArray {
        val byteArray = ByteArray(16)
        val byteBuffer = ByteBuffer.wrap(byteArray)
        byteBuffer.putLong(uuid.mostSignificantBits)
        byteBuffer.putLong(uuid.leastSignificantBits)
        return byteBuffer.array()
    }

    /** Finds the actual field in the array */
    private fun findField(fields: Array<Pair<String, PacketField>>, fieldName: String): Pair<String, PacketField>? {
        fields.forEach { field ->
            if (field.first == fieldName) {
                return field
            }
        }
        return null
    }

    /**
     * Returns the final connection response to be sent to the console.
     */
    fun handleConnectResult(res: ByteArray, xboxObj: CryptoContext): ByteArray? {
        val decryptedData = MessageCodec(res).unpack(xboxObj) //unpacks the headers
        if (decryptedData == null) {
            return null
        }

        //get the participant id
        val protectedPayload = decryptedData["protected_payload"] as? HashMap<String, Any>  ?: return null
        // A participant id that is not an Int makes the whole result fail.
        val participantId = protectedPayload["participant_id"] as? Int ?: return null
        xboxObj.setParticipantId(Integer.parseInt(participantId.toString()))

        // A connect_result of 0 means success; any other value returns null.
        if (Integer.parseInt(protectedPayload["connect_result"].toString()) == 0) { //success

            //Build the message to locally join
            val finalResponse = MessageCodec(null, "message.local_join")
            val response = finalResponse.pack(xboxObj)

            if (response == null) {
                System.out.println("null!")
            }

            return response
        } else System.out.println("null!")

        return null
    }

    /**
     * Builds the connection request to send to the xbox.
     */
    fun buildConnectRequest(xboxObj: CryptoContext): ByteArray? {
        val codec = MessageCodec(null, "simple.connect_request")

        // Generate a random UUID
        val uuid = UUID.randomUUID()
        // A new random UUID is made for each connect request.
        val uuidBytes = uuidToBytes(uuid)
        codec.setField("uuid", uuidBytes)

        // Add the public key
        codec.setField("public_key", xboxObj.session.publicKey!!)

        // Add the IV
        codec.setField("iv", xboxObj.session.iv!!)

        // Finally, pack with xboxObj
        return codec.pack(xboxObj)
    }

    fun handleMessage(res: ByteArray, xboxObj: CryptoContext): ByteArray? {

        val payload = MessageCodec(res).unpack(xboxObj)

        if (payload != null) {
            // Only D00D messages are handled; all other types fall through to null, which the
            // caller treats as a disconnect.
            if (payload["type"] as String == "D00D") {

                // If the current message asks for a response
                val msgNameField = payload["name"].toString()
                val event_name = "_on_" + msgNameField.toLowerCase()
                val flags = payload["flags"] as Array<Pair<String, *>>

                // Throws if need_ack is missing or is not a Boolean.
                val needAck = MessageUtils.findValue(flags, "need_ack") as Boolean

                if (needAck) {

                    // Get the sequence number from payload
                    val sequenceNumber = payload["sequence_number"]!!

                    //get the packet ready to be sent to the console
                    val ackCodec = MessageCodec(null ,"message.acknowledge")
                    // The received sequence number is both the low watermark and the single entry
                    // in processed_list.
                    ackCodec.setField("low_watermark", sequenceNumber)

                    // The acknowledge message asks for a processed_list parameter

                    var field = (ackCodec.getMessage() as OsMessage).getFields()?.let { findField(it, "processed_list") }!!
                    // Adds to the list held by the template field, then sets the same list back.
                    val processedList = field.second.value as ArrayList<HashMap<String, Any>>

                    processedList.add(hashMapOf(
                        "id" to payload["sequence_number"]!!,
                    ))
                    field.second.value = processedList

                    // The sequence is advanced before packing, so the ack gets the next sequence
                    // number.
                    xboxObj.advanceSequence()
                    val ackMessage = ackCodec.pack(xboxObj)

                    // Channels are used to send messages to the xbox
                    if (event_name == "_on_start_channel_response") {
                        val responseStartCh = payload["protected_payload"] as HashMap<String, Any>

                        // Request id 0 answers the input channel request and 1 the media one; the
                        // reply is matched on this id.
                        if (Integer.parseInt(responseStartCh["channel_request_id"].toString()) == 0) {


                            if (Integer.parseInt(responseStartCh["result"].toString()) == 0) {
                                val targetChannelId = responseStartCh["target_channel_id"] as ByteArray
                                xboxObj.setInputChannelId(targetChannelId)
                            }

                        } else if(Integer.parseInt(responseStartCh["channel_request_id"].toString()) == 1){
                                // Cast as Int here, unlike the parsed string used for the input
                                // branch.
                                if (responseStartCh["result"] as Int == 0) {
                                    val targetChannelId = responseStartCh["target_channel_id"] as ByteArray
                                    xboxObj.setMediaChannelId(targetChannelId)
                                }
                        }
                    }

                    // return the acknowledge message
                    return ackMessage
                } else {
                    System.out.println("returning empty array")
                    // An empty array tells HeartbeatManager to listen without sending anything.
                    return ByteArray(0)
                }
            }
        }
        System.out.println("reporting disconnected")
        return null
    }
}
