package app.remote.sky

import app.gid.DialogActions
import dialogs.InstructionsDialog
import instructions.InstructionsListener

/**
 * Lets the launcher hand dialogs to the presenter and receive their events.
 */
interface SkyRemoteCallback : InstructionsDialog.Listener, InstructionsListener {
    fun setDialogActions(dialogActions: DialogActions)
}
