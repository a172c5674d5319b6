package app.dialog

/**
 * The TV's answer to a pairing request; -1 in pairingToken and challengeType means the reply did
 * not carry them.
 */
class PairingChallenge {
    var result: String? = null
    var pairingToken = -1
    var challengeType = -1
}
