package app.gid

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import app.player.PlayerListener
import app.player.VideoPlayerController
import app.remote.ActivityUtils
import app.remote.ScreenUtils
import app.remote7.AppIds
import app.remote7.AppStrings
import app.remote7.LayoutRes
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * The "brain" for a dialog that prompts the user to enter an IP address.
 * It manages user input, playing an instructional video, and handing
 * off the entered data.
 *
 * It implements several key interfaces to function:
 * - [DialogActions]: Follows a standard contract for how a dialog is configured and shown.
 * - [PlayerListener]: Knows how to respond to events from its VideoPlayerController.
 *
 * @param context The context used for resources and helpers.
 * @param callback The listener that is notified of user interactions like submitting
 * an IP or continuing.
 * @param instructionsVideoUrl The URL of the instructional video to display.
 */
class GidPresenter
constructor(
    private val context: Context?,
    private val callback: GidPresenterListener,
    private val requestCode: Int,
    private val instructionsVideoUrl: String,
    private val instructionsTextRes: Int?
) : DialogActions, PlayerListener {

    private lateinit var dialogRef: WeakReference<AppDialog>
    private var videoPlayerHelper: VideoPlayerController? = null


    /**
     * A communication channel for [GidPresenter]. It defines the events the Presenter
     * reports back to its client (e.g., a Fragment or Activity).
     */
    interface GidPresenterListener {
        /** Called when the user has entered a valid IP address and submitted it. */
        fun onIpSubmitted(ip: String)

        /** Called when the back button is pressed while the dialog is shown. */
        fun onContinue()
    }

    /**
     * Validates an IP address using a regular expression.
     *
     * @param ip The IP address string to check.
     * @return `true` if the string is a valid IPv4 address format.
     */
    private fun isValidIp(ip: String): Boolean {
        val IPV4_REGEX = """^(([01]?\d\d?|2[0-4]\d|25[0-5])\.){3}([01]?\d\d?|2[0-4]\d|25[0-5])$"""
        val ipPattern: Pattern = Pattern.compile(IPV4_REGEX)
        val matcher = ipPattern.matcher(ip)
        return matcher.matches()
    }

    /**
     * Controls whether the dialog can be dismissed.
     * @param flag `0` to make it cancelable, any other value to make it non-cancelable.
     */
    private fun setCancelableState(flag: Int) {
        if (flag == 0) {
            dialogRef.get()!!.setCanceledOnTouchOutside(true)
            dialogRef.get()!!.setCancelable(true)
        } else {
            dialogRef.get()!!.setCanceledOnTouchOutside(false)
            dialogRef.get()!!.setCancelable(false)
        }
    }

    /**
     * Handles the click on the "Submit" button.
     */
    private fun onSubmitClicked(v: View) {
        // Throws if the dialog has already been collected.
        val ipField: EditText = dialogRef.get()!!.findViewById(AppIds.ipInput)
        val ip = ipField.text.toString()

        // Only a full dotted quad reaches the callback.
        if (ip.isNotEmpty() && isValidIp(ip)) {
            callback.onIpSubmitted(ip)
            // The IP is reported first. The dialog then locks so it cannot be cancelled, and
            // switches to the second flipper child showing the IP.
            videoPlayerHelper?.stopPlayer()
            setCancelableState(flag = 1)
            showFlipperChild(index = 1)

            dialogRef.get()!!.findViewById<TextView>(AppIds.ipText).text = ip
        } else {
            // Assumes a non-null context on this path.
            ActivityUtils.showToast(context!!, context.getString(AppStrings.invalidIpMessage))
        }
    }


    /**
     * Adjusts the video player's size to the screen width minus a margin,
     * at a roughly 16:9 aspect ratio.
     */
    private fun sizePlayer(playerView: PlayerView) {
        // Refreshed before reading, since the stored width stays 0 until initialised.
        ScreenUtils.initScreenSize()
        val screenWidthPx = ScreenUtils.getScreenWidth()
        // Example: 1080 px screen and 70 sp = 210 px gives width 870 and height 870 / 1.77 = 491.
        val horizontalMarginPx = ActivityUtils.spToPx(70f, context)
        val availableWidthPx = (screenWidthPx - horizontalMarginPx).toInt()
        val staticHeightPx = (availableWidthPx / 1.77f).toInt()
        videoPlayerHelper!!.setVideoSize(
            availableWidthPx,
            staticHeightPx,
            availableWidthPx,
            staticHeightPx
        )
    }

    /**
     * Implements [DialogActions.setUp]. Initializes and configures the video player within the dialog.
     */
    override fun setUp() {
        super.setUp()

        // Returns silently if the dialog or context is gone; the player then stays null, and the
        // later null-safe calls do nothing.
        val dialog = dialogRef.get() ?: return
        context ?: return

        // Must exist before sizePlayer, which dereferences it with !!.
        videoPlayerHelper = VideoPlayerController(context, this)

        val playerView: PlayerView =
            dialog.findViewById(AppIds.playerView)
        videoPlayerHelper!!.attachPlayer(playerView)
        sizePlayer(playerView)
        // The instructions view is only changed when a resource is given.
        if (instructionsTextRes != null) {
            val tv = dialog.findViewById<TextView>(AppIds.instructionsText)
            tv.visibility = View.VISIBLE
            tv.text = context.getText(instructionsTextRes)
        }
    }

    /** Implements [DialogActions.bindViews]. Sets listeners for the dialog's button. */
    override fun bindViews() {
        // Runs after setUp; this listener is the only path to onIpSubmitted.
        dialogRef
            .get()!!
            .findViewById<View>(AppIds.submitButton)
            .setOnClickListener { v: View -> onSubmitClicked(v) }
        super.bindViews()
    }

    /** Implements [DialogActions.attachDialog]. Stores the dialog reference and sets initial state. */
    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        // Must be stored first: the two calls below read it, and lateinit would throw otherwise.
        // The dialog starts cancellable, on the input child.
        dialogRef = dialog
        setCancelableState(flag = 0)
        showFlipperChild(0)
    }

    /** Implements [DialogActions.onShow]. Starts video playback. */
    override fun onShow() {
        super.onShow()
        // Playback starts again on every show.
        videoPlayerHelper?.playVideo(videoSrc = instructionsVideoUrl, playWhenReady = true)
    }

    /** Implements [DialogActions.onBackPressed]. Reports a "continue" action to the client. */
    override fun onBackPressed() {
        // Reported on every back press, whichever flipper child is showing.
        callback.onContinue()
        super.onBackPressed()
    }

    /** Implements [DialogActions.onDismiss]. Cleans up resources. */
    override fun onDismiss() {
        videoPlayerHelper?.detachPlayer()
        getFlipper()
        super.onDismiss()
    }

    private fun showFlipperChild(index: Int) {
        getFlipper().displayedChild = index
    }

    private fun getFlipper(): ViewFlipper = dialogRef.get()!!.findViewById(AppIds.requestIpDialogFlipper)

    override fun onPlayerReady() {}

    // DialogActions implementation
    override fun getLayoutId(): Int = LayoutRes.requestIpDialog

    // Does nothing if the dialog has been collected.
    fun dismissDialog() {
        if (dialogRef.get() != null) {
            dialogRef.get()!!.dismiss()
        }
    }

}
