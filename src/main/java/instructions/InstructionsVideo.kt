/*
 * Drives a video instructions dialog through the DialogActions callbacks: attachDialog stores the
 * dialog and shows the text, setUp makes the player with the poster, bindViews wires the close
 * button, onShow starts the video, and onDismiss detaches the player and tells the listener.
 * attachDialog must come first, since the others read its reference.
 */
package instructions

import android.content.Context
import android.view.View
import android.widget.TextView
import app.gid.AppDialog
import app.gid.DialogActions
import app.player.PlayerListener
import app.player.VideoPlayerController
import app.remote7.AppIds
import app.remote7.LayoutRes
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Shows a setup video, with its poster until it plays, under the instructions text; closing it
 * tells the listener.
 */
class InstructionsVideo(
    private val context: Context,
    private val callback: InstructionsListener,
    private val posterRes: Int,
    private val videoUrl: String,
    private val textRes: Int
) : DialogActions, PlayerListener {

    /**
     * Unset until attachDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogRef: WeakReference<AppDialog>
    private var playerHelper: VideoPlayerController? = null

    override fun getLayoutId(): Int = LayoutRes.dialogPlayer

    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        dialogRef = dialog
        val instructions = dialog.get()!!.findViewById<TextView>(AppIds.instructionsText)
        instructions.visibility = View.VISIBLE
        instructions.setText(textRes)
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }

    override fun setUp() {
        // A dialog already gone leaves playerHelper null, and then onShow and onDismiss skip the
        // player.
        val dialog = dialogRef.get() ?: return
        playerHelper = VideoPlayerController(context, this)
        playerHelper!!.attachPlayer(dialog.findViewById<PlayerView>(AppIds.playerView))
        playerHelper!!.showOverlay(posterImage = posterRes)
    }

    override fun bindViews() {
        dialogRef.get()!!.findViewById<TextView>(AppIds.closeButton)
            .setOnClickListener { v: View -> dismissDialog() }
    }

    override fun onShow() {
        playerHelper?.playVideo(videoUrl)
    }

    override fun onDismiss() {
        playerHelper?.detachPlayer()
        // The listener is told even when no player was made.
        callback.onInstructionsClosed()
    }

    override fun onPlayerReady() {}

    fun dismissDialog() {
        dialogRef.get()?.dismiss()
    }
}
