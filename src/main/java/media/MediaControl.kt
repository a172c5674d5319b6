package media

import app.remote5.RemoteHost

/**
 * Whether the media keys of a connected smart device are on for the remote screen: on once the
 * device has announced its capabilities, off again on start and stop.
 */
class MediaControl(private val host: RemoteHost) {
    var isEnabled = false
        private set

    /**
     * Repeat calls change nothing; only the last of enable and reset counts.
     */
    fun enable() {
        isEnabled = true
    }

    fun reset() {
        isEnabled = false
    }
}
