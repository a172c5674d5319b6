package instructions

/**
 * Told when the instructions video closes.
 */
interface InstructionsListener {
    /**
     * It is called from InstructionsVideo.onDismiss, after the player has been detached.
     */
    fun onInstructionsClosed()
}
