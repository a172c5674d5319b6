package app.player

/**
 * Told by [VideoPlayerController] each time its player has become ready and is shown.
 */
interface PlayerListener {
    fun onPlayerReady()
}
