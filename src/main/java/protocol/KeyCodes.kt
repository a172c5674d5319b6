package protocol

/**
 * SmartGlass key values by the remote's key names: keyCode gives a gamepad button (bit mask of
 * message.gamepad), altKeyCode a media command (message.media_command). Null for other names.
 */
object KeyCodes {
    /**
     * Each button is a single bit, so several can be combined with OR into one gamepad mask.
     */
    private val buttons = hashMapOf(
            "nexus" to 2,
            "menu" to 4,
            "view" to 8,
            "a" to 16,
            "b" to 32,
            "x" to 64,
            "y" to 128,
            "up" to 256,
            "down" to 512,
            "left" to 1024,
            "right" to 2048
    )

    private val mediaCommands = hashMapOf(
            "play" to 2,
            "pause" to 4,
            "playpause" to 8,
            "stop" to 16,
            "next" to 64,
            "prev" to 128,
            "ff" to 256,
            "rew" to 512,
            "chan_up" to 1024,
            "chan_down" to 2048,
            "back" to 4096,
            "view" to 8192,
            "menu" to 16384
    )

    /**
     * Names match exactly and case-sensitively. "view" and "menu" appear in both tables with
     * different values.
     */
    fun keyCode(name: String): Int? = buttons[name]

    fun altKeyCode(name: String): Int? = mediaCommands[name]
}
