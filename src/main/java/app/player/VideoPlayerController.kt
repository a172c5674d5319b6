/*
 * Plays progressive media through a cache-backed ExoPlayer and shows it in a PlayerView that is
 * held only by weak reference. A poster and a loading bar can be added as sibling views in the
 * PlayerView's parent and are found again by generated view ids. Call attachPlayer first, because
 * it sets the lateinit player, the view reference and the cache factory. Then call setVideoSize,
 * optionally showOverlay, and then playVideo. Each READY state posts a delayed step that binds the
 * player to the view, removes the overlay once and notifies the listener, and detachPlayer cancels
 * any such step still waiting.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import app.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class VideoPlayerController(
    private val context: Context,
    private val callback: PlayerListener
) {

    /**
     * Set by initCache, which attachPlayer calls, so playVideo fails with an
     * uninitialized-property error if attachPlayer has not run.
     */
    private lateinit var cacheDataSourceFactory: CacheDataSourceFactory
    private var dataSourceFactory: DefaultDataSourceFactory? = null
    lateinit var player: SimpleExoPlayer
    /**
     * Weak, so the controller does not keep the view alive; every use goes through get(), which
     * returns null once the view is collected.
     */
    lateinit var playerViewWR: WeakReference<PlayerView?>


    private var firstPosterShown: Boolean = false
    private var firstPosterId: Int? = null

    private var secondPosterShown: Boolean = false
    private var secondPosterId: Int? = null

    /**
     * True from showOverlay until the first delayed READY step removes the overlay views.
     */
    private var loadingShown: Boolean = false
    private var loadingId: Int? = null

    /**
     * Id of the most recently created poster, or null when showOverlay was given no image.
     */
    private var posterId: Int? = null

    /**
     * These sizes stay 0 until setVideoSize runs, so overlay views built before it get zero size.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var posterWidth: Int = 0
    private var posterHeight: Int = 0

    private var handler = Handler(Looper.getMainLooper())
    /**
     * Wait between reaching READY and showing the view.
     */
    private var delayMillis: Long = 300L

    /**
     * A resource id wins over a URL. The poster is centred on the video, e.g. video 1080x608 and
     * poster 200x200 give x = 540 - 100 = 440 and y = 304 - 100 = 204.
     */
    private fun createPoster(posterImage: Int?, posterImageUrl: String?): View {
        val poster = ImageView(context)
        poster.alpha = 0.75f
        if (posterImage != null) {
            Picasso.get().load(posterImage).into(poster)
        } else if (posterImageUrl != null) {
            Picasso.get().load(posterImageUrl).into(poster)
        }
        poster.layoutParams = ViewGroup.LayoutParams(posterWidth, posterHeight)
        poster.x = (videoWidth / 2).toFloat() - posterWidth / 2
        poster.y = (videoHeight / 2).toFloat() - posterHeight / 2
        val pId =  ViewCompat.generateViewId() // уникальный id
        poster.id = pId
        // Kept so later steps can find this view in the parent by id.
        posterId = pId
        return poster
    }

    /**
     * The bar is a square with side videoWidth / 6, centred, e.g. width 1080 and height 608 give
     * side 180, x = 450 and y = 214.
     */
    private fun createLoadingBar(): View {
        val loading = ProgressBar(context)
        val w = videoWidth / 6
        loading.layoutParams = ViewGroup.LayoutParams(w, w)
        loading.x = (videoWidth / 2).toFloat() - w / 2
        loading.y = (videoHeight / 2).toFloat() - w / 2
        val lId = ViewCompat.generateViewId() // уникальный id
        loading.id = lId
        loadingId = lId
        return loading
    }

    /**
     * Overlay views live in the PlayerView's parent, so the lookup starts there; nothing happens
     * once the view is collected.
     */
    private fun removeChild(targetId: Int) {
        if (playerViewWR.get() != null) {
            val group = playerViewWR.get()!!.parent as ViewGroup
            group.removeView(group.findViewById(targetId))
        }
    }

    private fun setChildVisibility(targetId: Int, visibility: Int) {
        if (playerViewWR.get() != null) {
            ((playerViewWR.get()!!.parent) as ViewGroup).findViewById<View>(
                targetId
            ).visibility = visibility
        }
    }

    /**
     * Each call builds a new player and a new weak reference; repeat mode defaults to looping the
     * whole playlist.
     */
    fun attachPlayer(playerView: PlayerView?, repeatMode: Int = Player.REPEAT_MODE_ALL) {
        playerViewWR = WeakReference(playerView)

        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        player = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
        player.repeatMode = repeatMode
        player.addListener(object : Player.EventListener {
            private fun showPlayer() {
                // The player is bound to the view only on READY, so nothing is drawn before the
                // media can play.
                playerViewWR.get()!!.player = player

                // Posters are made visible only when playback will not start by itself.
                if (player.playWhenReady.not()) {
                    if (firstPosterShown) {
                        setChildVisibility(firstPosterId!!, View.VISIBLE)
                    }

                    if (secondPosterShown) {
                        setChildVisibility(secondPosterId!!, View.VISIBLE)
                    }
                }

                // The flag is cleared here, so later READY states, for example after buffering or
                // a loop, do not try to remove the overlay again.
                if (loadingShown) {
                    removeChild(loadingId!!)
                    if (posterId != null) {
                        removeChild(posterId!!)
                    }
                    playerViewWR.get()!!.visibility = View.VISIBLE
                    loadingShown = false
                }
                playerViewWR.get()!!.visibility = View.VISIBLE

                // Runs on every READY transition, not only the first one.
                callback.onPlayerReady()
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    // A new delayed step is posted on each READY state, and detachPlayer clears
                    // them.
                    handler.postDelayed({ showPlayer() }, delayMillis)
                }
            }
        })

        dataSourceFactory = DefaultDataSourceFactory(context,
            Util.getUserAgent(context, context.packageName), bandwidthMeter)
        // Uses the default limits; calling initCache again before playVideo replaces the factory.
        initCache()
    }

    /**
     * Stores the sizes that createPoster and createLoadingBar read, so call it before showOverlay.
     * An uninitialized view reference (attachPlayer not yet called) is rethrown as a
     * RuntimeException.
     */
    fun setVideoSize(
        width: Int,
        height: Int,
        posterWidth: Int,
        posterHeight: Int
    ) {
        try {
            videoWidth = width
            videoHeight = height
            this.posterWidth = posterWidth
            this.posterHeight = posterHeight

            playerViewWR.get()!!.layoutParams.width = width
            playerViewWR.get()!!.layoutParams.height = height
        } catch (e: UninitializedPropertyAccessException) {
            throw RuntimeException("Call setPlayer() first!: " + e.message)
        }
    }

    /**
     * Both views are added hidden (GONE), and playVideo reveals them. The bar is added after the
     * poster, so it comes later in the drawing order.
     */
    fun showOverlay(posterImage: Int? = null, posterImageUrl: String? = null) {
        val parent = playerViewWR.get()!!.parent as ViewGroup

        if (posterImage != null || posterImageUrl != null) {
            parent.addView(createPoster(posterImage, posterImageUrl))
            setChildVisibility(posterId!!, View.GONE)
        }

        parent.addView(createLoadingBar())
        setChildVisibility(loadingId!!, View.GONE)
        loadingShown = true
    }

    fun detachPlayer() {
        // A showPlayer still waiting for its delay would attach the released player again.
        handler.removeCallbacksAndMessages(null)
        // The view is unbound before stop and release, so it never holds a released player.
        playerViewWR.get()?.player = null
        stopPlayer()
        releasePlayer()
    }

    /**
     * playWhenReady is set before prepare. With secondaryUrl, both sources are merged and play
     * together as one item.
     */
    fun playVideo(
        videoSrc: String,
        secondaryUrl: String? = null,
        playWhenReady: Boolean = true,
    ) {
        if (loadingShown) {
            setChildVisibility(loadingId!!, View.VISIBLE)
            if (posterId != null) {
                setChildVisibility(posterId!!, View.VISIBLE)
            }
        }

        player.playWhenReady = playWhenReady

        // Both sources read through the cache factory from initCache.
        val videoSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(videoSrc))

        if (secondaryUrl != null) {
            val secondaryVideoSource =
                ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(secondaryUrl))
            player.prepare(MergingMediaSource(videoSource, secondaryVideoSource))
        } else {
            player.prepare(videoSource)
        }
    }

    fun stopPlayer() {
        player.stop()
    }

    /**
     * A released player cannot be reused; attachPlayer must build a new one.
     */
    fun releasePlayer() {
        player.release()
    }

    /**
     * Both limits default to 100 * 1024 * 1024 = 104,857,600 bytes. They are passed with the app's
     * cache directory and the subdirectory name to CacheDataSourceFactory.
     */
    fun initCache(
        maxFileSize: Long = 100 * 1024 * 1024,
        maxCacheSize: Long = 100 * 1024 * 1024,
        cacheDirName: String = "media"
    ) {
        cacheDataSourceFactory = CacheDataSourceFactory(context, maxFileSize, maxCacheSize,
            context.cacheDir.toString(), cacheDirName)
    }
}
