/*
 * Adds dialog display to the listener roles that the instruction presenters call back into.
 */
package app.remote.sky

import app.gid.DialogActions
import app.gid.GidPresenter
import instructions.InstructionsListener

interface SkyRemoteCallback : GidPresenter.GidPresenterListener, InstructionsListener {
    fun setDialogActions(dialogActions: DialogActions)
}
