package app.xbox.protocol

import app.crypto.CryptoSession
import app.discovery.DiscoveryResult

/**
 * One console session: the live id, the keys (held by the CryptoSession), the participant id
 * the console gave on connect, the message sequence and the two channels opened after it.
 */
class CryptoContext() {

    /**
     * This session holds the keys. setSecret replaces them both on rebuild and on discovery.
     */
    val session = CryptoSession()
    var liveId: String? = null
    // Written in the header of each d00d message, moved on before each is built; media commands also
    // take it as their request id.
    var sequenceNumber = 0
    /**
     * Stays 0 until set from the connect reply. It is written as the source participant of each
     * message.
     */
    private var participant = 0
    /**
     * Both channel ids are null until they are set after connecting.
     */
    private var inputChannel: ByteArray? = null
    private var mediaChannel: ByteArray? = null

    /**
     * Rebuilds a context from stored keys; the secret holds the AES, IV and HMAC keys in turn.
     */
    constructor(secret: ByteArray, publicKey: ByteArray, liveId: String) : this() {
        session.setSecret(secret)
        session.publicKey = publicKey
        this.liveId = liveId
    }

    /**
     * Replaces the live id and keys only. The sequence, participant and channels keep their
     * values.
     */
    fun applyDiscoveryResult(result: DiscoveryResult) {
        liveId = result.liveid
        session.setSecret(result.secret)
        session.publicKey = result.pubkey
    }

    fun getParticipantId(): Int = participant

    fun setParticipantId(participantId: Int) {
        participant = participantId
    }

    fun advanceSequence() {
        sequenceNumber += 1
    }

    fun getInputChannelId(): ByteArray? = inputChannel

    fun setInputChannelId(channelId: ByteArray) {
        inputChannel = channelId
    }

    fun getMediaChannelId(): ByteArray? = mediaChannel

    fun setMediaChannelId(channelId: ByteArray) {
        mediaChannel = channelId
    }
}
