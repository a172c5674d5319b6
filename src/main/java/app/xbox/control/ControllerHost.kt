/*
 * Callback contract through which PowerController gets its UDP connection, crypto context and
 * message builder, shows user messages and waits for a power-state check.
 */
package app.xbox.control

import app.xbox.protocol.CryptoContext
import net.altevel.UdpClient

interface ControllerHost {
    fun getConnection(): UdpClient?
    fun showMessage(message: String)
    fun waitForPowerState(delayMs: Int, callback: (Boolean) -> Unit)
    fun isRetryLimitReached(): Boolean
    fun getXbox(): CryptoContext?
    fun getMessageBuilder(): XboxMessageBuilder?
}
