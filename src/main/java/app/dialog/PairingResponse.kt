package app.dialog

class PairingResponse {

    private var paired: Boolean = false

    /**
     * A non-null token is what GarraliaConnector treats as a successful pairing.
     */
    var token: String? = null

    fun setPaired(paired: Boolean) {
        this.paired = paired
    }
}
