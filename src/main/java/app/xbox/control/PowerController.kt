/*
 * Sends input, media, power-off and power-on commands to the console over UDP. The connection,
 * crypto context and message builder are fetched from the ControllerHost on every call, so each
 * send uses whatever the host holds at that moment. Input and media sends stop early with a user
 * message while the context has no channel id for them. Power-on resends a wake packet after each
 * failed waitForPowerState check, and the reportedAwake flag, which powerOn clears, limits the
 * awake report and completion to one per run.
 */
package app.xbox.control

import android.os.Handler
import app.xbox.protocol.CryptoContext
import net.altevel.UdpClient

class PowerController(
    private var callback: ControllerHost
) {
    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller, and
     * the delayed key-up send runs there.
     */
    private var handler = Handler()
    // Set once the console has been reported as awake, so it is reported only once
    private var reportedAwake = false
    /**
     * Wait passed to the host between wake attempts.
     */
    private val retryDelayMs = 2000

    /**
     * Sends a button press and, 200 ms later, its release. Completion runs only after the release
     * is sent, and never when the context, builder or either message is missing.
     */
    fun sendInputKeys(buttons: Int, completion: () -> Unit) {
        getXbox()?.let { xbox ->
            val inputKey = xbox.getInputChannelId() ?: run {
                println("showing toast!")
                callback.showMessage("Enabling input keys, please wait...")
                return
            }

            val messages = getMessageBuilder()?.buildInputMessages(
                xbox, inputKey, buttons
            )

            // The pair is sent only when both messages were packed, so a press never goes out
            // without its release.
            messages?.let { (first, second) ->
                if (first != null && second != null) {
                    getConnection()?.send(first)
                    // Completion is deferred together with the release, so callers see it only
                    // after both sends.
                    handler.postDelayed({
                        getConnection()?.send(second)
                        completion()
                    }, 200)
                }
            }
        }
    }

    /**
     * Unlike sendInputKeys, completion still runs when the message cannot be built, but not when
     * the context or media channel is missing.
     */
    fun sendMediaKeys(command: Int, completion: () -> Unit) {
        getXbox()?.let { xbox ->
            val mediaKey = xbox.getMediaChannelId() ?: run {
                callback.showMessage("Enabling media keys, please wait...")
                return
            }

            print("sending media!")
            val message = getMessageBuilder()?.buildMediaMessage(
                xbox, mediaKey, command
            )

            if (message == null) {
                completion()
                return
            }

            // With no connection the send is skipped, but completion still runs.
            getConnection()?.send(message)
            completion()
        }
    }

    /**
     * Reports true only when sendAndReceive hands back a non-null reply. A missing context or an
     * unbuildable message reports false at once.
     */
    fun powerOff(completion: (Boolean) -> Unit) {
        val xbox = getXbox()
        if (xbox != null) {
            val message = getMessageBuilder()?.buildPowerOffMessage(xbox)

            if (message == null) {
                completion(false)
                return
            }

            getConnection()?.sendAndReceive(message) { success ->
                completion(success != null)
            }
        } else {
            completion(false)
        }
    }

    /**
     * The liveId must be non-null or the !! throws. The wake loop starts at attempt 0 with a cap
     * of 30, so at most 31 packets go out (attempts 0 through 30).
     */
    fun powerOn(xboxObj: CryptoContext, completion: (Boolean) -> Unit) {
        val message = getMessageBuilder()?.buildPowerOnMessage(xboxObj.liveId!!)
        // Cleared for each new power-on, so a later run can report awake again.
        reportedAwake = false

        if (message == null) {
            completion(false)
            return
        }

        tryPowerOn(xboxObj, message, 0, 30) { result ->
            completion(result)
        }
    }

    /**
     * Each attempt sends the packet, then asks the host to wait retryDelayMs and report the power
     * state. On failure it recurses with attempt + 1 unless the host says its retry limit is
     * reached.
     */
    private fun tryPowerOn(
        xbox: CryptoContext,
        message: ByteArray,
        attempt: Int,
        maxAttempts: Int,
        completion: (Boolean) -> Unit
    ) {
        if (attempt > maxAttempts) {
            completion(false)
            return
        }

        println("sending turn on request!")
        getConnection()?.send(message)

        // With 2000 ms per wait and 31 attempts, a console that never wakes ends in
        // completion(false) after roughly 62 seconds.
        callback.waitForPowerState(retryDelayMs) { success ->
            when {
                success -> {
                    // A repeated success callback neither reports nor completes a second time.
                    if (!reportedAwake) {
                        reportedAwake = true
                        callback.showMessage("The Xbox is awake! Connecting...")
                        println("REPORTING TURNED ON!")
                        completion(true)
                    }
                }
                else -> {
                    // The shown try number counts from 0.
                    callback.showMessage("Trying to wake the Xbox up. Try number: $attempt")
                    println("xbox console not turning on.")

                    if (!callback.isRetryLimitReached()) {
                        tryPowerOn(xbox, message, attempt + 1, maxAttempts, completion)
                    }
                }
            }
        }
    }

    /**
     * These accessors read through to the host on each call.
     */
    fun getConnection(): UdpClient? {
        return callback.getConnection()
    }

    fun getMessageBuilder(): XboxMessageBuilder? {
        return callback.getMessageBuilder()
    }

    fun getXbox(): CryptoContext? {
        return callback.getXbox()
    }
}
