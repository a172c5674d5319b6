/*
 * Presenter for a dialog that plays an instructional video. attachDialog must run first to store
 * the weak dialog reference and make the dialog cancelable. setUp then creates a
 * VideoPlayerController, attaches it to the player view, sizes it and shows a poster overlay, and
 * onShow starts playback from the configured media host. On dismiss the player is detached before
 * the PlayerCallback is told. If context is null or the dialog is gone at setUp, no player exists,
 * and onShow and onDismiss skip it.
 */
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
import app.remote7.AppHost
import app.remote7.AppIds
import app.remote7.LayoutRes
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference

class PlayerDialogPresenter(private val context: Context?, private val callback: PlayerCallback) : DialogActions, PlayerListener {
    private lateinit var dialogRef: WeakReference<AppDialog>
    private var playerHelper: VideoPlayerController? = null
    override fun getLayoutId(): Int = LayoutRes.dialogPlayer
    override fun setUp() {
        super.setUp()
        val dialog = dialogRef.get()
        if (dialog != null && this.context != null) {
            playerHelper = VideoPlayerController(this.context, this)
            val playerView = dialog.findViewById<PlayerView>(AppIds.playerView)
            playerHelper!!.attachPlayer(playerView)
            // Sizing runs after attachPlayer so the controller already holds the view it resizes.
            layoutPlayer(playerView)
            playerHelper!!.showOverlay(posterImage = AppDrawables.videoPoster)
        }
    }
    override fun bindViews() {
        super.bindViews()
        val dialog = dialogRef.get()
        if (dialog != null) {
            dialog.findViewById<TextView>(AppIds.closeButton).setOnClickListener({ view -> onButtonClick(view) })
        }
    }
    private fun onButtonClick(view: View) {
        dismissDialog()
    }
    override fun onPlayerReady() {
    }
    /**
     * Width is the screen width less 70sp, and height keeps a 1.77 ratio: a 1080px screen with
     * 70sp at 210px gives 870 by 491. setVideoSize gets the same pair twice.
     */
    private fun layoutPlayer(playerView: PlayerView) {
        ScreenUtils.initScreenSize()
        val spToPx = ActivityUtils.spToPx(70.0f, this.context)
        val width = (ScreenUtils.getScreenWidth() - spToPx).toInt()
        val height = (width / 1.77f).toInt()
        playerHelper!!.setVideoSize(width, height, width, height)
    }
    override fun onShow() {
        super.onShow()
        val playerHelper = this.playerHelper
        if (playerHelper != null) {
            // Playback starts on show, looping, and only if a player was created in setUp.
            playerHelper.playVideo((context!!.applicationContext as AppHost).settings.mediaHost + "/instructions/keyboard_video.webm")
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }
    override fun onDismiss() {
        if (playerHelper != null) {
            playerHelper!!.detachPlayer()
        }
        super.onDismiss()
        callback.onPlayerDialogDismissed()
    }
    fun dismissDialog() {
        if (dialogRef.get() != null) {
            dialogRef.get()!!.dismiss()
        }
    }
    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        dialogRef = dialog
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }
}
