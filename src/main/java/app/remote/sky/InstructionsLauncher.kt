/*
 * Chooses and shows an instruction video dialog for Sky or Tata Sky setup, based on the
 * manufacturer name held in SkyConnectionPresenter's companion. Each show method builds a
 * presenter from a drawable, a video URL (the host's mediaHost plus a fixed path) and a string. It
 * then hands the presenter to callback.setDialogActions for display. Names other than "sky" or
 * "tatasky" show nothing.
 */
package app.remote.sky

import android.content.Context
import app.gid.GidPresenter
import instructions.InstructionsVideo
import app.remote7.AppDrawables
import app.remote7.AppHost
import app.remote7.AppStrings

class InstructionsLauncher(private val callback: SkyRemoteCallback) {
    private var dialog: GidPresenter? = null

    /**
     * Returns true so that reportConnectionFailed can stop its own failure notice once these
     * instructions are on screen; the presenter built here is not kept in dialog.
     */
    private fun showTataSkyConnection(context: Context): Boolean {
        val dialogActions = InstructionsVideo(
            context,
            callback,
            AppDrawables.tataSkyConnectionInstructions,
            (context.applicationContext as AppHost).settings.mediaHost + "/smart_remotes_instructions_srcs/instr_tatasky_connection.webm",
            AppStrings.tataSkyConnectionInstructions
        )

        callback.setDialogActions(dialogActions)

        return true
    }

    private fun showSkyInstructions(context: Context) {
        dialog = GidPresenter(
            context,
            callback,
            AppDrawables.skyInstructions,
            (context.applicationContext as AppHost).settings.mediaHost + "/smart_remotes_instructions_srcs/instr_sky_uk.webm",
            AppStrings.skyInstructions
        )

        callback.setDialogActions(dialog!!)
    }

    private fun showTataSkyIpInstructions(context: Context) {
        dialog = GidPresenter(
            context,
            callback,
            AppDrawables.tataSkyIpInstructions,
            (context.applicationContext as AppHost).settings.mediaHost + "/smart_remotes_instructions_srcs/instr_tatasky_ip.webm",
            AppStrings.tataSkyIpInstructions
        )

        callback.setDialogActions(dialog!!)
    }

    fun showInstructionsFor(context: Context) {
        if (SkyConnectionPresenter.manufacturerName == "sky") {
            showSkyInstructions(context)
        } else if (SkyConnectionPresenter.manufacturerName == "tatasky") {
            showTataSkyIpInstructions(context)
        }
    }

    /**
     * Returns false for any manufacturer but "tatasky", which lets reportConnectionFailed go on to
     * its normal failure notice.
     */
    fun tryTataSkyInstructions(context: Context): Boolean {
        return if (SkyConnectionPresenter.manufacturerName == "tatasky") {
            showTataSkyConnection(context)
        } else {
            false
        }
    }

    fun dismissDialog() {
        if (dialog != null)
            dialog!!.dismissDialog()
    }

}
