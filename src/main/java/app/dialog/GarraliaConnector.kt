/*
 * Pairing runs as a chain of asynchronous GarraliaCallback replies: tryNextPort sends a probe,
 * onPairingCancelled either moves to the next port or starts pairing, onPairingChallenge opens the
 * numeric code dialog, onTextSubmitted submits the code, and onPairingResult saves the token and
 * port. Input switching is a second chain: setSelectedInput fetches the input list, onInputsList
 * fetches the current input, and onHashValue sends the change. The token, pairing token, challenge
 * type and port live in AppPrefs and outlive this object, while portIndex, currentPort and
 * connectionFailed track only the current attempt. connect must run first because it sets the
 * lateinit ip that every address call reads.
 */
package app.dialog

import android.text.InputType
import analytics.Analytics
import app.prefs.AppPrefs
import app.remote.ActivityUtils
import app.remote.PortRangeFactory
import app.remote5.RemoteDevice
import app.remote7.AppStrings
import app.tracking.CrashTracker
import remote.message.MessageBuilder
import garralia.tv.GarraliaCallback
import garralia.tv.GarraliaClient

/**
 * Drives Garralia pairing and control for one device. With no stored token it probes `ports` in
 * order, sending a pairing request on each. With a stored token it reuses the saved port and only
 * checks the current input.
 */
class GarraliaConnector(private val callback: RemoteDevice) : GarraliaCallback, TextSubmitCallback {

    private var pairingDialog: InputDialogPresenter? = null
    private val garraliaClient: GarraliaClient = GarraliaClient(this)
    private val jsonFactory: MessageBuilder = MessageBuilder()
    private lateinit var ip: String
    /**
     * Position in ports of the port being probed; clearPorts resets it to 0, and it advances only
     * when a cancel reply reports true.
     */
    private var portIndex = 0
    private var currentPort: Int = 0
    private val DEVICE_ID = "garralia_id"
    private val DEVICE_NAME = "Garralia"
    /**
     * Set by onConnectionFailed and cleared each time a new port is probed; it stops a late false
     * cancel reply from starting pairing after the attempt has already ended.
     */
    private var connectionFailed: Boolean = false
    /**
     * Scan order for first pairing; logConnectionResult reads the entries from index
     * CANDIDATE_PORTS.size onward as the generated range.
     */
    private val ports: IntArray =
        PortRangeFactory.generatePorts(CANDIDATE_PORTS, blockSize = 1000)
    private var inputsList = ArrayList<String>()
    private var selectedInput: String? = null
    /**
     * Index of the next input to switch to when there is no valid selection; onHashValue advances
     * it and onInputsList wraps it back to 0.
     */
    private var currInput: Int = 0

    override fun onHashValue(hash: Long?) {
        if (hash != null) {


            // A selection is used only if the fetched list contains it, otherwise the inputs
            // rotate. Example: a list of three, no selection and currInput 2 use the third entry
            // and leave currInput at 3, which the next onInputsList resets to 0.
            val input = if (selectedInput != null) {
                if (inputsList.contains(selectedInput))
                    selectedInput!!
                else
                    inputsList[currInput]
            } else
                inputsList[currInput]

            val json = jsonFactory.buildModifyRequest(
                input,
                hash
            )
            val token = AppPrefs.getInstance().garraliaNewToken
            garraliaClient.setCurrentInput(json, token)

            ++currInput
        }
    }

    override fun onInputsList(inputsList: ArrayList<String>) {
        print("asked to read inputs done!")
        this.inputsList = inputsList
        // An empty list ends the chain here, so no current-input fetch and no switch take place.
        if (!inputsList.isEmpty()) {
            if (currInput >= inputsList.size) {
                currInput = 0
            }
            val token = AppPrefs.getInstance().garraliaNewToken
            garraliaClient.fetchCurrentInput(token)
        }
    }

    override fun onPairingChallenge(challenge: PairingChallenge?) {
        if (challenge == null) {
            onConnectionFailed()
        } else if (isBlocked(challenge)) {
            showPairingDialog()
        } else {
            AppPrefs.getInstance().garraliaNewPairingToken = challenge.pairingToken
            AppPrefs.getInstance().garraliaNewChallengeType = challenge.challengeType
            showPairingDialog()
        }
    }

    override fun onPairingResult(result: PairingResponse?) {
        Analytics.logEvent("got response from the tv about the user input")
        if (result != null) {
            // Success needs a non-null token; a reply without one counts as a wrong code and
            // reopens the dialog instead of failing the attempt.
            if (result.token != null) {
                AppPrefs.getInstance().garraliaNewToken = result.token
                // Saving the probed port lets the next connect skip the scan and check the saved
                // port directly.
                AppPrefs.getInstance().garraliaPort = currentPort
                Analytics.logEvent("seems like all good! reporting connection successful")
                // Only a port outside the fixed candidate list is reported to CrashTracker, so
                // logConnectionResult is only ever called with true.
                if (!CANDIDATE_PORTS.contains(currentPort)) {
                    logConnectionResult(true)
                }
                callback.cancel()
            } else {
                retryPairing()
            }
        } else {
            onConnectionFailed()
        }
    }

    override fun onCommandSent(result: Boolean) {
        if (!result) {
            disconnect()
        }
    }

    override fun onCurrentInputChecked(result: Boolean) {
        if (result) {
            callback.cancel()
        } else {
            println("seems like the status check failed. Will clear the token and initSearchAdapter first connection")
            // A failed check means the saved token is not accepted; clearing it makes the connect
            // call below take the scanning branch.
            clearGarraliaPrefs()
            connect(ip)
        }
    }

    override fun onPairingCancelled(result: Boolean) {
        // true moves on to the next entry in ports and fails once the array is used up; false
        // starts pairing on the current port unless the attempt has already failed.
        if (result) {
            ++portIndex
            if (allPortsTried()) {
                onConnectionFailed()
            } else {
                tryNextPort()
            }
        } else {
            if (!connectionFailed) {
                Analytics.logEvent("sending pairing request!")
                val json = jsonFactory.buildDeviceRequest(DEVICE_NAME, DEVICE_ID)
                garraliaClient.startPairing(json)
            }
        }
    }

    fun setSelectedInput(input: String? = null) {
        this.selectedInput = input
        val token = AppPrefs.getInstance().garraliaNewToken
        garraliaClient.fetchInputList(token)
    }

    fun connect(ip: String) {
        this.ip = ip
        clearPorts()
        callback.connect()
        // A stored token skips scanning and only verifies the saved port; onCurrentInputChecked
        // then either finishes or falls back to a full scan.
        if (AppPrefs.getInstance().garraliaNewToken != null) {
            requestPort(AppPrefs.getInstance().garraliaPort)
            garraliaClient.checkCurrentInput()
        } else {
            // we try to connect to one of the possible ports
            tryNextPort()
        }
    }

    fun disconnect() {
        Analytics.logEvent("called disconnect")
        callback.onDisconnected()
    }

    /**
     * Uses the stored token as it is; the code set and the code travel together to
     * buildKeyListRequest.
     */
    fun sendCodeSet(codeSetAndCode: Pair<Int, Int>) {
        Analytics.logEvent("sending the code set " + codeSetAndCode.first + " and the code: "+codeSetAndCode.second)
        val json = jsonFactory.buildKeyListRequest(codeSetAndCode)
        val token = AppPrefs.getInstance().garraliaNewToken
        garraliaClient.sendKeyCommand(json, token)
    }



    override fun onTextSubmitted(userInput: String) {
        // -10 is the value clearGarraliaPrefs writes, meaning no pairing reply has been stored yet.
        if (AppPrefs.getInstance().garraliaNewPairingToken != -10) {
            Analytics.logEvent("I got the input $userInput from the user. Sending it to the TV")
            val json = jsonFactory.buildChallengeResponse(
                DEVICE_ID,
                AppPrefs.getInstance().garraliaNewChallengeType,
                userInput,
                AppPrefs.getInstance().garraliaNewPairingToken
            )
            garraliaClient.submitPairingCode(json)
        } else {
            Analytics.logEvent("I got the input $userInput from the user but the garralia pairing token is missing. EXISTING!")
            onConnectionFailed()
        }
    }

    // Back on the code dialog ends the attempt as a failed one, so the device can be picked again.
    override fun onInputCancelled() {
        onConnectionFailed()
    }

    private fun isBlocked(challenge: PairingChallenge): Boolean {
        return "BLOCKED" == challenge.result
    }

    private fun requestPort(port: Int) {
        garraliaClient.setAddress(ip, port)
    }

    private fun clearGarraliaPrefs() {
        Analytics.logEvent("clearing garralia prefs")
        AppPrefs.getInstance().garraliaNewToken = null
        AppPrefs.getInstance().lastConnectedSmartDevice = null
        AppPrefs.getInstance().garraliaPort = 0
        AppPrefs.getInstance().garraliaNewPairingToken = -10
        AppPrefs.getInstance().garraliaNewChallengeType = -10
    }

    private fun clearPorts() {
        Analytics.logEvent("clearing ports")
        portIndex = 0
        currentPort = 0
    }

    /**
     * Callers must check allPortsTried first, because portIndex is used here without a bounds
     * check; resetting connectionFailed re-enables onPairingCancelled for the new port.
     */
    private fun tryNextPort() {
        currentPort = ports[portIndex]
        requestPort(currentPort)
        connectionFailed = false
        sendPairingJson()
    }

    /**
     * The probe sends a cancel rather than a pairing request; its reply arrives in
     * onPairingCancelled, which decides whether to advance or call startPairing.
     */
    private fun sendPairingJson() {
        val json = jsonFactory.buildDeviceRequest(DEVICE_NAME, DEVICE_ID)
        garraliaClient.cancelPairing(json)
    }

    private fun allPortsTried(): Boolean {
        return portIndex >= ports.size
    }

    private fun showPairingDialog() {
        // Created once and then reused, so later BLOCKED replies and wrong codes show the same
        // numeric-input presenter.
        if (pairingDialog == null) {
            pairingDialog = InputDialogPresenter(callback.context, this, InputType.TYPE_CLASS_NUMBER)
        }
        callback.setDialogActions(pairingDialog!!)
    }

    private fun onConnectionFailed() {
        Analytics.logEvent("connection failed. exiting in method")
        connectionFailed = true
        callback.onConnectionFailed()
    }

    private fun retryPairing() {
        // Without a context neither the toast nor the dialog appears, and nothing else ends the
        // attempt.
        callback.context?.let {
            ActivityUtils.showToast(it, it.getString(AppStrings.wrongPairingText))
            Analytics.logEvent("seems like the user paired wrong! asking again")
            showPairingDialog()
        }
    }

    private fun logConnectionResult(success: Boolean) {
        val tracker = CrashTracker
        tracker.log("device name", callback.name)
        // Logs the span from the first entry after the fixed candidates up to the last generated
        // port.
        tracker.log(
            "ports range", "from " + ports[CANDIDATE_PORTS.size] + " to " + ports.last()
        )
        tracker.log("success", success)
        if (success) {
            tracker.log("success port", currentPort.toString())
        }
        tracker.send("garralia/garralia_crashes")
    }

    companion object {
        /**
         * Fixed ports handed to PortRangeFactory with a block size of 1000 to build ports.
         */
        private val CANDIDATE_PORTS = arrayOf(
            7345, 1234, 2870, 5101, 7892, 8009, 8099, 9000, 9080, 13000, 52113
        )
    }
}
