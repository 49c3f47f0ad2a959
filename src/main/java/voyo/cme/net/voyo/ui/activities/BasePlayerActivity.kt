/*
 * Provides the shared base for full-screen player screens. It owns one MauPlayer, ties play, pause
 * and release to the activity lifecycle, and keeps the system bars in step with the ExoPlayer
 * controller. A subclass must call setPlayerView before playMedia, because the player view is
 * lateinit and playMedia hands it to the player. The share intent may be built before or after the
 * options menu exists, and whichever step runs second applies it. playbackTime and unixTime
 * survive recreation through saved state, and trackPlayback sends unixTime with every event.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.ShareActionProvider
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvirel.app.audioString
import com.dalvirel.app.playerStateString
import com.dalvirel.app.playerWindowIndexString
import com.dalvirel.app.videoString
import com.dalvirel.mauplayer.DataSourceCreator
import com.dalvirel.mauplayer.MauPlayer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VideoTrackingService
import voyo.cme.net.voyo.api.jsonrpc.Product
import kotlin.LazyThreadSafetyMode

abstract class BasePlayerActivity : BaseActivity() {

    /**
     * Bundle keys for saving playbackTime and unixTime; the class-name prefix keeps them apart
     * from other keys in the same Bundle.
     */
    private val ARG_PLAYBACK_TIME = "BasePlayerActivity.ARG_PLAYBACK_TIME"
    private val ARG_UNIX_TIME = "BasePlayerActivity.ARG_UNIX_TIME"

    lateinit var simplePlayerView: SimpleExoPlayerView
    var shareActionProvider: ShareActionProvider? = null
    private var shareIntent: Intent? = null

    /**
     * Created on first access without locking, so it must only be touched from the main thread;
     * the init block below is that first access.
     */
    val mauPlayer: MauPlayer by lazy(LazyThreadSafetyMode.NONE) {
        MauPlayer(context = this, trackSelectorEnabled = true)
    }

    /**
     * Set when the activity object is constructed and overwritten from saved state in onCreate, so
     * one value holds across recreation.
     */
    var unixTime: Long = System.currentTimeMillis()

    var playbackTime: Int = 0

    init {
        // Logs player state, window index and tracks on each state change, but only while the
        // underlying player exists.
        mauPlayer.addOnStateChangedListener { _, _ ->
            mauPlayer.player?.let {
                Timber.d(playerStateString(it) + playerWindowIndexString(it) + videoString(it) + audioString(it))
            }
        }
        mauPlayer.addOnPlayerErrorListener { e -> Timber.e(e, "PlayerActivity") }
    }

    fun setPlayerView(playerView: SimpleExoPlayerView) {
        simplePlayerView = playerView
        // The controller reports View.VISIBLE, which equals SYSTEM_UI_FLAG_VISIBLE (both 0), so a
        // shown controller shows the bars and a hidden one hides them.
        simplePlayerView.setControllerVisibilityListener(PlaybackControlView.VisibilityListener { visibility ->
            handleSystemUI(visibility)
        })
        // If the bars become visible, the controller is shown as well; the bars are then hidden
        // again in either case.
        simplePlayerView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                simplePlayerView.showController()
            }
            hideSystemUI()
        }
    }

    fun playMedia(dataSource: DataSourceCreator.UrlBuilder) {
        val dataSourceCreator = dataSource.build()
        // Uses simplePlayerView, so setPlayerView must have run first or this throws
        // UninitializedPropertyAccessException.
        mauPlayer.setMediaSource(dataSourceCreator, simplePlayerView)
        mauPlayer.play()
    }

    override fun onStart() {
        super.onStart()
        hideSystemUI()
    }

    override fun onResume() {
        super.onResume()

        // Resumes on every return to the foreground, pairing with the pause in onPause.
        mauPlayer.play()
    }

    override fun onPause() {
        super.onPause()

        mauPlayer.pause()
    }

    override fun onDestroy() {
        mauPlayer.release()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Restores the values written in onSaveInstanceState; without saved state the
            // construction-time defaults stay.
            playbackTime = savedInstanceState.getInt(ARG_PLAYBACK_TIME)
            unixTime = savedInstanceState.getLong(ARG_UNIX_TIME)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putInt(ARG_PLAYBACK_TIME, playbackTime)
            outState.putLong(ARG_UNIX_TIME, unixTime)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Kept until onCreateOptionsMenu has set shareActionProvider, which comes after onCreate.
     */
    fun setShareIntent(title: String, url: String, cover: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The subject carries share_message formatted with title and url, the text carries the url
        // alone, and the stream carries the cover image URI.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message, title, url))
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(cover))
        this.shareIntent = shareIntent
        shareActionProvider?.setShareIntent(shareIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share, menu)

        shareActionProvider = MenuItemCompat.getActionProvider(menu?.findItem(R.id.action_share)) as ShareActionProvider
        // Applies an intent that setShareIntent stored before the menu was created.
        shareIntent?.let { shareActionProvider?.setShareIntent(it) }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    abstract fun getToolBar(): Toolbar?

    fun trackPlayback(product: Product, mediaId: Int, action: String, playbackTime: Long, seqNo: Int) {
        // Sends one tracking event asynchronously. Positions go out in whole seconds: a
        // currentPosition of 95,500 ms becomes 95. The playbackTime parameter, not the property of
        // the same name, is what is sent. A product without distribution sends 0, and the
        // manufacturer name is sent with all whitespace removed.
        val api = VideoTrackingService.INSTANCE.api
        val call = api.trackVideo(product.sectionId,
                Build.MANUFACTURER.replace("\\s".toRegex(), ""),
                product.productId,
                VoyoApplication.username,
                product.distribution?.distributionId ?: 0,
                action,
                mediaId,
                "voyo.bg",
                Math.abs(unixTime.toInt()),
                "ANDROID3",
                (mauPlayer.currentPosition.toInt()) / 1000,
                (playbackTime.toInt()) / 1000,
                seqNo
        )

        // Results are only logged; a failed event is not retried.
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>?, response: Response<Void>?)
                    = Timber.d("PlayerTracking send")

            override fun onFailure(call: Call<Void>?, t: Throwable?)
                    = Timber.e("PlayerTracking %s", t?.message)
        })
    }

    /**
     * Called by the controller visibility listener set in setPlayerView.
     */
    private fun handleSystemUI(visibility: Int) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            showSystemUI()
        } else {
            hideSystemUI()
        }
    }

    fun showSystemUI() {
        val decorView = window.decorView
        // The status bar comes back while navigation stays hidden; LAYOUT_STABLE with
        // LAYOUT_FULLSCREEN keeps content laid out behind the bars, so the video does not shift
        // when they appear.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = uiOptions
    }

    fun hideSystemUI() {
        val decorView = window.decorView
        // Hides both bars; IMMERSIVE_STICKY lets a swipe show them briefly without clearing these
        // flags.
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                .or(View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Returns null for a blank string. A JSON array is parsed as a list, and the item whose main
     * video id equals mediaId is picked. For example, with mediaId 42 and items with ids 7 and 42,
     * the second item is returned. Items without a video count as id 0, and an array with a null
     * mediaId yields null. Any other text is parsed as a single Product object.
     */
    fun parseProduct(product: String, mediaId: Int?): Product? {
        if (product.isNullOrBlank()) return null
        if (product.get(0) == '[') {
            val type = object : TypeToken<List<Product>>() {}.type
            val list = Gson().fromJson<List<Product>>(product, type)
            if (mediaId == null) return null
            return list
                    .firstOrNull { item -> (item?.video?.getMainVideoId() ?: 0) == mediaId }
        }
        return Gson().fromJson(product, Product::class.java)
    }
}
