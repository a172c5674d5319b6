package app.dialog3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.gid.AppDialog
import app.gid.DialogActions
import app.player.PlayerListener
import app.player.VideoPlayerController
import app.remote.ActivityUtils
import app.remote.ScreenUtils
import app.remote7.AppDrawables
import app.remote7.AppIds
import app.remote7.LayoutRes
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Context may be null; in that case no player is created and every player call below is skipped.
 */
class PlayerDialogPresenter(private val context: Context?, private val callback: PlayerCallback) : DialogActions, PlayerListener {
    private lateinit var dialogRef: WeakReference<AppDialog>
    private var playerHelper: VideoPlayerController? = null
    override val layoutId: Int
        get() = LayoutRes.dialogPlayer
    override fun onDialogCreate() {
        super.onDialogCreate()
        // Requires attachDialog to have run first, otherwise the lateinit reference throws.
        val dialog = dialogRef!!.get()
        if (dialog != null && this.context != null) {
            playerHelper = VideoPlayerController(this.context, this)
            val playerView = dialog.findViewById<PlayerView>(AppIds.playerView)
            playerHelper!!.attachView(playerView)
            // Sizing runs after attachView so the controller already holds the view it resizes.
            layoutPlayer(playerView)
            playerHelper!!.showPoster(AppDrawables.videoPoster)
        }
    }
    override fun onDialogShow() {
        super.onDialogShow()
        val dialog = dialogRef!!.get()
        if (dialog != null) {
            dialog.findViewById<TextView>(AppIds.closeButton).setOnClickListener({ view -> onButtonClick(view) })
        }
    }
    private fun onButtonClick(view: View) {
        dismissDialog()
    }
    override fun onVideoReady() {
    }
    private fun layoutPlayer(playerView: PlayerView) {
        // Refreshed first so the width reflects the current orientation.
        ScreenUtils.refresh()
        val spToPx = ActivityUtils.spToPx(70.0f, this.context)
        // Width is screen width minus a 70sp margin; height keeps a 16:9 ratio, e.g. 1080 px wide
        // minus 184 px gives 896 by 506.
        val i = (ScreenUtils.screenWidth() - spToPx).toInt()
        val i2 = (i / 1.77f).toInt()
        playerHelper!!.setVideoSize(i, i2, i, i2)
    }
    override fun onDialogPause() {
        super.onDialogPause()
        val playerHelper = this.playerHelper
        if (playerHelper != null) {
            // Playback starts on pause, looping, and only if a player was created in
            // onDialogCreate.
            playerHelper.playUrl("https://media.example/instructions/keyboard_video.webm", loop = true)
        }
    }
    override fun onDialogResume() {
        super.onDialogResume()
    }
    override fun onDialogDestroy() {
        // Player is released before the superclass teardown, then the callback fires last.
        if (playerHelper != null) {
            playerHelper!!.detachPlayer()
        }
        super.onDialogDestroy()
        callback.onVideoRequested()
    }
    fun dismissDialog() {
        if (dialogRef!!.get() != null) {
            dialogRef!!.get()!!.dismiss()
        }
    }
    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        dialogRef = dialog
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }
}
