/*
 * Receives the outcome of each GarraliaClient request, always delivered on the main thread after
 * the HTTP call finishes or cannot be built.
 */
package garralia.tv

import app.dialog.PairingResponse
import app.dialog.PairingChallenge

interface GarraliaCallback {
    fun onPairingChallenge(challenge: PairingChallenge?)

    fun onPairingResult(result: PairingResponse?)

    fun onCommandSent(result: Boolean)

    fun onPairingCancelled(result: Boolean)

    fun onCurrentInputChecked(result: Boolean)

    fun onInputsList(inputs: ArrayList<String>)

    fun onHashValue(hash: Long?)
}
