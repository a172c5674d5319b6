package app.xbox.control

import network.XboxConnection
import protocol.CryptoContext

interface ControllerHost {
    fun getConnection(): XboxConnection?
    fun showMessage(message: String)
    /**
     * Calls back after about delayMs with whether the console is reported awake.
     */
    fun waitForPowerState(delayMs: Int, callback: (Boolean) -> Unit)
    /**
     * Checked before each retry of power-on; true ends the retry chain.
     */
    fun isRetryLimitReached(): Boolean
    fun getXbox(): CryptoContext?
    fun getMessageBuilder(): XboxMessageBuilder?
}
