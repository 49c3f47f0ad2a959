/*
 * Plays one product's video stream and, near its end, can move on to the next episode of the same
 * product tree. onCreate reads the intent extras into the shared fields (product, mediaId,
 * productTree, overlays) and then starts either an HLS stream behind a hashed license URL or a
 * Widevine DASH stream, depending on the app flavor. playSource starts playback along with two
 * timers: one sends PLAY tracking events and the other polls for the last seconds of the asset. A
 * next episode goes through an access check or an ISM path lookup, then loadMedia, then
 * resetPlayerForNextEpisode and a fresh playSource, which rewrites the shared fields and restarts
 * the timers.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.util.Util
import com.dalvirel.gridwidget.GridAdapter
import com.dalvirel.gridwidget.LinearWidget
import com.dalvirel.mauplayer.DataSourceCreator

import java.net.URLEncoder
import java.util.Date
import java.util.Timer

import kotlin.concurrent.fixedRateTimer
import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import timber.log.Timber

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.MediaLocation
import voyo.cme.net.voyo.api.jsonrpc.MediaOverlay
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.drm.VoyoMediaDrmCallback
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.RelatedProductsModelFactory
import voyo.cme.net.voyo.model.viewmodel.RelatedProductsViewModel
import voyo.cme.net.voyo.ui.presenter.PlayerRelatedPresenter
import voyo.cme.net.voyo.ui.views.ProductPlacementWidget
import voyo.cme.net.voyo.util.FindProductListener
import voyo.cme.net.voyo.util.MediaLoader
import voyo.cme.net.voyo.util.ProductNode
import voyo.cme.net.voyo.util.ProductTree
import voyo.cme.net.voyo.util.Profile
import voyo.cme.net.voyo.util.Utils

/**
 * Player screen that drives mauPlayer and simplePlayerView from BasePlayerActivity; every field
 * below is overwritten when a next episode replaces the current one.
 */
class MoviePlayerActivity: BasePlayerActivity(), MediaLoader.OnMediaListener {

    /**
     * Epoch milliseconds, reset on every pause, so currentPlayTime reports the time since the last
     * pause, or since construction if playback never paused.
     */
    var startPlaytime = Date().time

    /**
     * Post-incremented per sent tracking event, so START gets 0, the first PLAY gets 1, and so on.
     */
    private var seqenceNumber = 0

    private var currentPlayTime: Long = 0

    /**
     * Read with a default of 0 in onCreate, so it is non-null there; resetPlayerForNextEpisode may
     * later store null.
     */
    var mediaId: Int? = null

    /**
     * Current episode node; tracking, the info views and the DRM fallback read its data.
     */
    var product: ProductNode? = null

    /**
     * DRM errors counted since the last initDrmErrorListener call.
     */
    private var drmRetry = 0

    /**
     * Fires PLAY events every 15 s after a 2 s delay on its own thread; replaced on each
     * playSource and cancelled in onDestroy.
     */
    var playbackTracker: Timer? = null

    /**
     * One-second poller for the asset end; cancelled when the end screen shows, on cancel, on
     * episode switch and in onDestroy.
     */
    internal var checkEndTask: Timer? = null
    /**
     * While true, STATE_ENDED does not close the player, so the next-episode countdown can finish.
     */
    internal var countDownInProgress = false
    /**
     * Cancelled and purged in onDestroy; a cancelled Timer cannot schedule again.
     */
    internal val retryTimer = Timer()
    /**
     * Passed to the overlay widget for the CZ flavor; loadMedia replaces it for each new episode.
     */
    var mediaOverlays: ArrayList<MediaOverlay>? = null

    private lateinit var mediaLoader: MediaLoader

    /**
     * Deserialized from the intent; its currentNode moves forward when a next episode starts.
     */
    var productTree: ProductTree? = null

    /**
     * Defaults to 0 if the extra is absent, while both launch helpers put -1 unless the caller
     * passes another value.
     */
    var parentId: Int = 0

    /**
     * Remaining whole seconds set by showEndScreen, e.g. duration 1800000 ms and position 1795000
     * ms give 1800 - 1795 = 5.
     */
    var seconds: Int = SECONDS_TILL_END

    /**
     * Registered at construction, so it sees every state change. Each change updates the pause
     * screen, the play-time origin and the overlay widget; a natural end closes the player unless
     * a countdown is running.
     */
    init {
        mauPlayer.addOnStateChangedListener { playWhenReady, playbackState ->
            handlePauseScreen(playWhenReady)
            handlePlayTime(playWhenReady)
            handleOverlayWidget(playWhenReady, playbackState)
            if (playbackState == Player.STATE_ENDED && !countDownInProgress) {
                closePlayer()
            }
        }
    }

    /**
     * Sends the paused flag with position and duration in whole seconds. Playing and READY sends
     * false, any state with playWhenReady off sends true, and playing while buffering sends
     * nothing.
     */
    private fun handleOverlayWidget(playWhenReady: Boolean, playbackState: Int) {
        if (playWhenReady && playbackState == Player.STATE_READY) {
            findViewById<ProductPlacementWidget>(R.id.overlayWidget).changePlayerStatus(false,
                    mauPlayer.currentPosition.toInt()/1000,
                    mauPlayer.duration.toInt()/1000)
        } else if (!playWhenReady) {
            findViewById<ProductPlacementWidget>(R.id.overlayWidget).changePlayerStatus(true,
                    mauPlayer.currentPosition.toInt()/1000,
                    mauPlayer.duration.toInt()/1000)
        }
    }

    /**
     * Extras are read before initInfo and playback so that tracking events and the info views
     * already have the product and mediaId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        val view = findViewById<SimpleExoPlayerView>(R.id.player_view)
        setPlayerView(view)
        mediaLoader = MediaLoader(this, this)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The toolbar shows and hides together with the player controller, using the visibility
        // value the listener receives.
        simplePlayerView.setControllerVisibilityListener {
            findViewById<Toolbar>(R.id.toolbar).visibility = it
        }

        val movieUrl = intent.getStringExtra(ARG_MOVIE_URL)
        val drmUrl = intent.getStringExtra(ARG_DRM_URL)
        // Missing extra yields 0, not null.
        mediaId = intent.getIntExtra(ARG_MEDIA_ID, 0)
        mediaOverlays = intent.getParcelableArrayListExtra(ARG_MEDIA_OVERLAYS)
        // The nullable cast makes a missing tree, and so a missing product, become null instead of
        // throwing.
        productTree = intent.getSerializableExtra(ARG_PRODUCT_TREE) as ProductTree?
        product = productTree?.currentNode
        val resumeTime = intent.getIntExtra(ARG_RESUME_TIME, 0)
        parentId = intent.getIntExtra(ARG_PARENT_ID, 0)

        initInfo(product?.data)

        // The RO flavor builds an HLS source from a license hash; the other flavors go through the
        // DRM path with the separate license URL.
        if (Utils.isFlavorRO()) {
            playHlsProduct(movieUrl, resumeTime, product?.data, mediaId)
        } else {
            playProduct(movieUrl, drmUrl, resumeTime)
        }
        // Overlays are attached after playback is set up; setProductPlacement is a no-op outside
        // CZ or without overlays.
        setProductPlacement()
    }

    fun testNextEpisode() {
        findNextEpisode(object : FindProductListener {
            override fun productFound(product: ProductNode) {
                Timber.d("Product found: %s", product.data?.title)
                productTree?.currentNode = product
                testNextEpisode()
            }

            override fun productNotFound(e: Exception?) {
                Timber.d(e, "Product not found")
            }
        })
    }

    private fun setProductPlacement() {
        if (Utils.isFlavorCZ() && mediaOverlays != null) {
            findViewById<ProductPlacementWidget>(R.id.overlayWidget).setMediaOverlay(mediaOverlays!!)
        }
    }

    /**
     * Home finishes the activity but still falls through to super, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stops all three timers so their threads no longer call into the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        playbackTracker?.cancel()
        checkEndTask?.cancel()
        retryTimer.cancel()
        retryTimer.purge()
        playbackTracker = null
    }

    override fun getToolBar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * Fills the title bar and the pause screen for a product; a null product leaves every view
     * unchanged. It also rebinds the star button, starts loading related products and sets the
     * share intent.
     */
    fun initInfo(product: Product?) {
        if (product != null) {
            // e.g. length 95 displays "95 min.".
            this.findViewById<TextView>(R.id.exo_duration).text = String.format("%d min.", product.length)
            this.findViewById<TextView>(R.id.movie_name).text = product.title
            this.findViewById<TextView>(R.id.pause_screen_movie_name).text = product.title
            // API 24 and above uses the compact HTML mode; older devices use the one-argument
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.findViewById<TextView>(R.id.pause_screen_big_desc_text).text = Html.fromHtml(product.description,
                        Html.FROM_HTML_MODE_COMPACT)
            } else {
                this.findViewById<TextView>(R.id.pause_screen_big_desc_text).text = Html.fromHtml(product.description)
            }
            // Countries "X" with year 2019 give "X, 2019", countries alone gives "X", and a year
            // alone gives "2019"; if both are null the previous text stays.
            if (product.countries != null && product.year != null) {
                this.findViewById<TextView>(R.id.movie_description).text = String.format("%s, %d",
                        product.countries, product.year)
                this.findViewById<TextView>(R.id.pause_screen_movie_description).text =
                        String.format("%s, %d", product.countries, product.year)
            } else if (product.countries != null) {
                this.findViewById<TextView>(R.id.movie_description).text = String.format("%s",
                        product.countries)
                this.findViewById<TextView>(R.id.pause_screen_movie_description).text =
                        String.format("%s", product.countries)
            } else if (product.year != null) {
                this.findViewById<TextView>(R.id.movie_description).text = String.format("%d",
                        product.year)
                this.findViewById<TextView>(R.id.pause_screen_movie_description).text =
                        String.format("%d", product.year)
            }
            // Restores the rate action, which showCancelNextEpisodeButton may have replaced.
            showStarButton(product)
            loadRelatedProducts(product.productId, product.sectionId)
            // The main image is preferred, with the poster as fallback for sharing.
            val image = product.mainImage ?: product.posterImage
            setShareIntent(product.title, product.url, image)
        }
    }

    /**
     * Updates only the pause-screen texts, with the same formatting rules as initInfo; the title
     * bar, star button, related list and share intent stay as they were.
     */
    fun changeInfo(product: Product?) {
        if (product != null) {
            this.findViewById<TextView>(R.id.pause_screen_movie_name).text = product.title
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.findViewById<TextView>(R.id.pause_screen_big_desc_text).text = Html.fromHtml(product.description,
                        Html.FROM_HTML_MODE_COMPACT)
            } else {
                this.findViewById<TextView>(R.id.pause_screen_big_desc_text).text = Html.fromHtml(product.description)
            }
            if (product.countries != null && product.year != null) {
                this.findViewById<TextView>(R.id.pause_screen_movie_description).text =
                        String.format("%s, %d", product.countries, product.year)
            } else if (product.countries != null) {
                this.findViewById<TextView>(R.id.pause_screen_movie_description).text =
                        String.format("%s", product.countries)
            } else if (product.year != null) {
                this.findViewById<TextView>(R.id.pause_screen_movie_description).text =
                        String.format("%d", product.year)
            }
        }
    }

    /**
     * Builds the HLS source URL: JSON info, then Base64 with DEFAULT flags (which line-wraps and
     * adds a trailing newline), then URL-encoded and appended after "?", e.g. "u" becomes
     * "u?<encoded>".
     */
    private fun generateLicenseHash(url: String, productId: Int, mediaId: Int, assetId: String? = null): String {
        val info = generateInfo(mediaId, productId, assetId)
        val encodedInfo = Base64.encodeToString(info.toByteArray(), Base64.DEFAULT)
        return String.format("%s?%s", url, URLEncoder.encode(encodedInfo, "UTF-8"))
    }

    /**
     * Builds the JSON by hand, e.g. dev "d", med 5, prod 7 gives {"dev":"d","med":5,"prod":7}.
     * With an assetId it adds aid and the stored license, and a null license is formatted as the
     * text null.
     */
    private fun generateInfo(mediaId: Int, productId: Int, assetId: String? = null): String {
        return if (assetId != null) {
            String.format("{\"dev\":\"%s\",\"med\":%d,\"prod\":%d,\"aid\":\"%s\",\"lic\":\"%s\"}", Profile.deviceHash, mediaId, productId, assetId, VoyoApplication.prefs?.license)
        } else{
            String.format("{\"dev\":\"%s\",\"med\":%d,\"prod\":%d}", Profile.deviceHash, mediaId, productId)
        }
    }

    /**
     * Finishes the activity when the URL, product, productId or mediaId is missing. Otherwise it
     * plays the hashed URL and passes resumeTime (seconds) as both the source position and the
     * seek target.
     */
    fun playHlsProduct(movieUrl: String?, resumeTime: Int, product: Product?, mediaId: Int?, assetId: String? = null) {
        if (movieUrl == null || movieUrl.isEmpty() || product == null || product.productId == null || mediaId == null) {
            Timber.e("[MoviePlayerActivity]::[missing parameters]")
            finish()
            return
        }
        var client: OkHttpClient? = null
        // Only the RO flavor supplies the shared OkHttp client; other callers, such as the CZ HLS
        // fallback, pass null.
        if (Utils.isFlavorRO())
            client = VoyoService.INSTANCE.okHttpClient
        val licenseHash = generateLicenseHash(movieUrl, product.productId, mediaId, assetId)
        val urlBuilder = DataSourceCreator.UrlBuilder(
                licenseHash,
                Util.getUserAgent(this, "Voyo3"),
                okHttpClient = client,
                position = resumeTime.toLong()
        )
        playSource(urlBuilder, resumeTime)
    }

    /**
     * Needs both the stream URL and the license URL, or it finishes the activity. The HR flavor
     * passes no session callback; CZ arms the DRM retry listener before playing.
     */
    fun playProduct(movieUrl: String?, drmUrl:String?, resumeTime: Int) {
        if (movieUrl == null || movieUrl.isEmpty() || drmUrl == null || drmUrl.isEmpty()) {
            Timber.e("[MoviePlayerActivity]::[missing parameters]")
            finish()
            return
        }
        var drmCallback: MediaDrmCallback? = VoyoMediaDrmCallback(drmUrl, null)
        if (Utils.isFlavorHR()) {
            drmCallback = null
        }
        val urlBuilder = DataSourceCreator.UrlBuilder(
                urlStr = movieUrl,
                userAgent = Util.getUserAgent(this, "Voyo3"),
                drmSchemeUUIDString = "widevine",
                drmLicenseUrl = drmUrl,
                drmSessionCallback = drmCallback,
                position = resumeTime.toLong()
        )
        if (Utils.isFlavorCZ()) {
            initDrmErrorListener(urlBuilder, resumeTime)
        }
        playSource(urlBuilder, resumeTime)
    }

    /**
     * Clears earlier listeners so repeated calls do not stack. Errors 1 to 3 replay the same
     * source; the 4th switches to an HLS load of the current media with an empty license URL.
     * product and mediaId must be non-null by then.
     */
    private fun initDrmErrorListener(widevineSecuredSource: DataSourceCreator.UrlBuilder, resumeTime: Int) {
        drmRetry = 0
        mauPlayer.clearDrmErrorListeners()
        mauPlayer.addOnDrmErrorListener {
            drmRetry += 1
            // after repeated DRM failures fall back to HLS
            if (drmRetry > 3) {
                mauPlayer.clearDrmErrorListeners()
                loadMedia(product!!, mediaId!!, "", true)
            } else
                playSource(widevineSecuredSource, resumeTime)
        }
    }

    /**
     * Cancels the previous tracker before making a new one, so only one PLAY timer runs. The end
     * checker is restarted, and resumeTime is converted from seconds to milliseconds, e.g. 90
     * becomes 90000.
     */
    private fun playSource(widevineSecuredSource: DataSourceCreator.UrlBuilder, resumeTime: Int) {
        playMedia(widevineSecuredSource)
        sendTrackingEvent("START")
        playbackTracker?.cancel()
        playbackTracker = fixedRateTimer("playback-tracker", false, 2000L, 15000L) {
            sendTrackingEvent("PLAY")
        }
        prepareNextEpisodeScreen()
        if (resumeTime > 0)
            mauPlayer.restartAtPosition(resumeTime.toLong() * 1000)
    }

    /**
     * Playing shows the video and hides ending_view; pausing does the reverse. The labels are
     * reset to pause/continue on every state change, replacing any end-screen text, and the click
     * listeners are re-registered each time.
     */
    private fun handlePauseScreen(playWhenReady: Boolean) {
        findViewById<SimpleExoPlayerView>(R.id.player_view).visibility = if (playWhenReady) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.pause_screen_state).text = getString(R.string.player_live_status_pause)
        findViewById<TextView>(R.id.pause_screen_play).text = getString(R.string.player_status_continue)
        findViewById<NestedScrollView>(R.id.ending_view).visibility = if (playWhenReady) View.GONE else View.VISIBLE
        // Continue forwards to the controller's play button, so the resume behaves exactly like
        // the player's own control.
        findViewById<TextView>(R.id.pause_screen_play).setOnClickListener {
            findViewById<ImageButton>(R.id.exo_play).callOnClick()
        }
        findViewById<TextView>(R.id.pause_screen_info).setOnClickListener {
            showBigDescription(findViewById<NestedScrollView>(R.id.pause_screen_big_desc).visibility == View.GONE)
        }
    }

    /**
     * Runs on the end-checker thread, so it cancels that timer to fire once and posts the UI work
     * to the main thread.
     */
    private fun showEndScreen() {
        checkEndTask?.cancel()
        seconds = (mauPlayer.duration.toInt() / 1000) - (mauPlayer.currentPosition.toInt() / 1000)
        runOnUiThread(ShowEndScreenRunnable(this))
    }

    /**
     * Repurposes the star button as a cancel button while the next-episode countdown runs.
     */
    internal fun showCancelNextEpisodeButton() {
        findViewById<TextView>(R.id.pause_screen_star).text = getString(R.string.action_cancel)
        findViewById<TextView>(R.id.pause_screen_star).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_cancel, 0, 0, 0)
        findViewById<TextView>(R.id.pause_screen_star).setOnClickListener {
            cancelNextEpisode()
        }
    }

    private fun showStarButton(product: Product) {
        findViewById<TextView>(R.id.pause_screen_star).text = getString(R.string.detail_rate)
        findViewById<TextView>(R.id.pause_screen_star).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_ps_star, 0, 0, 0)
        findViewById<TextView>(R.id.pause_screen_star).setOnClickListener {
            Utils.showRatingDialog(this@MoviePlayerActivity, product.productId, product.title)
        }
    }

    /**
     * Clearing countDownInProgress lets a natural end close the player again; initInfo restores
     * the info views and the star button.
     */
    private fun cancelNextEpisode() {
        checkEndTask?.cancel()
        countDownInProgress = false
        findViewById<NestedScrollView>(R.id.ending_view).visibility = View.GONE
        initInfo(product?.data)
    }

    /**
     * Does nothing, and never calls the listener, when the tree or mediaId is null.
     */
    internal fun findNextEpisode(listener: FindProductListener) {
        if (productTree == null || mediaId == null)
            return
        productTree!!.findNextProduct(productTree!!.currentNode, listener, this)
    }

    /**
     * Expanded mode hides the title and meta lines and flips the toggle label.
     */
    internal fun showBigDescription(show: Boolean) {
        findViewById<NestedScrollView>(R.id.pause_screen_big_desc).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.pause_screen_movie_name).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.pause_screen_movie_description).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.pause_screen_info).text = getString(
                if (show) R.string.detail_colapse else R.string.detail_expand)
    }

    /**
     * May be called from a timer thread, so it posts the countdown step to the UI thread.
     */
    internal fun countDown() {
        runOnUiThread(CountDownRunnable(this))
    }

    /**
     * Stops the end checker and detaches Continue so the old episode cannot be resumed during the
     * switch; RO resolves an ISM path while the other flavors check user access.
     */
    internal fun callNextEpisodeAccess(nextEpisode: ProductNode) {
        checkEndTask?.cancel()
        findViewById<TextView>(R.id.pause_screen_play).setOnClickListener(null)
        if (Utils.isFlavorRO())
            callRoAesIsmPath(nextEpisode)
        else
            callUserAccessToPlay(nextEpisode)
    }

    /**
     * Skipped when productId is null. The results are observed with the activity lifecycle:
     * success fills the related grid and an error is only logged.
     */
    private fun loadRelatedProducts(productId: Int?, sectionId: Int) {
        if (productId == null)
            return
        ViewModelProviders.of(this, RelatedProductsModelFactory(productId, sectionId))
                .get(RelatedProductsViewModel::class.java)
                .data
                .observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Resource.Status.SUCCESS -> setupGridWidget(resource.firstResponse)
                    Resource.Status.ERROR -> Timber.e("MoviePlayerActivity %s", resource.exception?.message)
                }
            }
        })
    }

    /**
     * Checks once a second after a one-second delay, on a timer thread.
     */
    private fun prepareNextEpisodeScreen() {
        countDownInProgress = false
        checkEndTask?.cancel()
        checkEndTask = fixedRateTimer("end-checker", false, 1000L, 1000L) {
            checkForAssetEnd()
        }
    }

    /**
     * A null response leaves the grid untouched.
     */
    private fun setupGridWidget(response: BaseResponse?) {
        if (response != null) {
            findViewById<LinearWidget>(R.id.pause_screen_related).setGridItems(response.getProducts())
            findViewById<LinearWidget>(R.id.pause_screen_related).setGridWidgetPresenter(PlayerRelatedPresenter())
            findViewById<LinearWidget>(R.id.pause_screen_related).setOnItemClickListener(itemClickListener)
        }
    }

    /**
     * With duration 1800 s the threshold is 1790, so position 1791 s triggers the end screen. The
     * duration > 0 check skips streams whose length is not known yet; milliseconds are cut to Int
     * before dividing.
     */
    private fun checkForAssetEnd() {
        Timber.e("MoviePlayerActivity %d %d", mauPlayer.currentPosition.toInt()/1000, mauPlayer.duration.toInt()/1000)
        if (mauPlayer.duration > 0 && mauPlayer.currentPosition.toInt()/1000 > (mauPlayer.duration.toInt()/1000 - SECONDS_TILL_END)) {
            showEndScreen()
        }
    }

    /**
     * Items with children open the series detail screen and the rest open the movie detail screen.
     */
    private var itemClickListener = object : GridAdapter.OnGridItemClickListener {
        override fun onGridItemClicked(clickedItem: Any, position: Int) {
            val product = clickedItem as Product
            if (product.hasChildren) {
                SeriesDetailActivity.openActivity(this@MoviePlayerActivity, product.productId)
            } else {
                MovieDetailActivity.openActivity(this@MoviePlayerActivity, product.productId)
            }
        }
    }

    /**
     * Sends END before finishing so the tracking sequence closes.
     */
    private fun closePlayer() {
        sendTrackingEvent("END")
        // result code reported to the calling activity
        setResult(BaseDetailActivity.RESULT_CODE_FINISHED)
        finish()
    }

    /**
     * Silently skipped without product data or a mediaId; the sequence number advances only for
     * events that are sent.
     */
    private fun sendTrackingEvent(action: String) {
        val movie = product?.data ?: return
        val movieId = mediaId ?: return
        trackPlayback(movie, movieId, action, currentPlayTime(), seqenceNumber++)
    }

    /**
     * Restarting the origin on pause means play time counts from the most recent pause.
     */
    private fun handlePlayTime(playWhenReady: Boolean) {
        if (!playWhenReady)
            startPlaytime = Date().time
    }

    /**
     * Milliseconds since startPlaytime.
     */
    fun currentPlayTime(): Long {
        return Date().time - startPlaytime
    }

    override fun onRoMediaReady(config: MediaLoader.Config, ismUrl: String) {
        TODO("not implemented")
    }

    override fun onMediaReady(config: MediaLoader.Config, response: BaseResponse?) {
        TODO("not implemented")
    }

    override fun onMediaError(config: MediaLoader.Config, message: String?) {
        TODO("not implemented")
    }

    override fun onMediaReady(config: MediaLoader.Config, mediaLocation: MediaLocation, mediaOverlays: ArrayList<MediaOverlay>?, licenseUrl: String, timestamp: Int) {
        TODO("not implemented")
    }

    /**
     * Returns without a request when the node has no productId; the result arrives later through
     * the lifecycle-bound observer.
     */
    private fun callUserAccessToPlay(product: ProductNode) {
        val productId = product.data?.productId ?: return
        VoyoService.INSTANCE.voyoRepository
                .hasUserAccessWithToken(productId, VoyoApplication.session)
                .observe(this, Observer { resource ->
                    if (resource != null) {
                        when (resource.status) {
                            Resource.Status.SUCCESS -> handleUserAccess(resource.firstResponse, product)
                            Resource.Status.ERROR -> Timber.e("MoviePlayerActivity %s", resource.exception?.message)
                        }
                    }
                })
    }

    /**
     * Switches only when access is allowed and a main video id exists, passing the proxy URL or an
     * empty string. The stored license is overwritten in every case, with an empty string when the
     * response has no hash.
     */
    private fun handleUserAccess(response: BaseResponse?, product: ProductNode) {
        val media = product.data?.video
        val mediaId = media?.getMainVideoId()
        val hasAccess = response?.result?.isAllowed ?: false
        if (hasAccess && mediaId != null) {
            resetPlayerForNextEpisode(product, mediaId)
            loadMedia(product, mediaId, response?.result?.wvProxyUrl ?: "")
        }
        VoyoApplication.prefs?.license = response?.result?.hash ?: ""
    }

    /**
     * The observer object receives the ISM path and continues the RO next-episode flow with this
     * node and media id.
     */
    internal fun callRoAesIsmPath(product: ProductNode) {
        val media = product.data?.video
        val mediaId = media?.getMainVideoId()
        VoyoService.INSTANCE.voyoRepository
                .getIsmPath(VoyoApplication.session, product.data?.productId, product.data?.unitId, mediaId.toString(), product.data?.sectionId.toString())
                .observe(this, CallRoAesIsmPathObserver(this, product, mediaId))
    }

    /**
     * Updates the shared fields and the tree cursor before restarting the player, so later
     * tracking and the DRM fallback use the new episode.
     */
    internal fun resetPlayerForNextEpisode(product: ProductNode, mediaId: Int?) {
        this.product = product
        this.mediaId = mediaId
        productTree?.currentNode = product
        mauPlayer.release()
        mauPlayer.play()
        initInfo(product.data)
    }

    /**
     * Requests RO key delivery for the session; the observer continues with the node, media id and
     * ISM URL.
     */
    internal fun prepareKeyDelivery(product: ProductNode, mediaId: Int?, ismUrl: String) {
        VoyoService.INSTANCE.voyoRepository
                .roPrepareKeyDelivery(VoyoApplication.session)
                .observe(this, PrepareKeyDeliveryObserver(this, product, mediaId, ismUrl))
    }

    /**
     * forceHls asks for the SD-AES128 profile in hlsvodusp format, otherwise SD-DASH in dash. On
     * success the overlays are replaced and the first media location is played from position 0. HR
     * takes its license URL from that location, and forceHls or RO plays it as HLS with its asset
     * id.
     */
    private fun loadMedia(product: ProductNode, mediaId: Int, licenseUrl: String, forceHls: Boolean = false) {
        val isFlavorCZ = Utils.isFlavorCZ()
        val profile = if (forceHls) "SD-AES128" else "SD-DASH"
        val format = if (forceHls) "hlsvodusp" else "dash"
        VoyoService.INSTANCE.voyoRepository
                .loadMedia(mediaId, profile, format, isFlavorCZ)
                .observe(this, Observer { resource ->
                    if (resource != null) {
                        when (resource.status) {
                            Resource.Status.SUCCESS -> {
                                val media = resource.firstResponse
                                // A successful response without a body is ignored.
                                if (media == null)
                                    return@Observer
                                this@MoviePlayerActivity.mediaOverlays = ArrayList(media.getMediaOverlays())
                                findViewById<ProductPlacementWidget>(R.id.overlayWidget).reset()
                                setProductPlacement()
                                val mediaLocations = media.getMediaLocations()
                                // An empty location list leaves the current player untouched.
                                if(mediaLocations.isNotEmpty()) {
                                    val mediaLocation = mediaLocations[0]
                                    resetPlayerForNextEpisode(product, mediaId)
                                    val licenceUrl = if (Utils.isFlavorHR()) mediaLocation.drmUrl else licenseUrl
                                    val assetId = mediaLocation.customData?.asset_id
                                    if (forceHls || Utils.isFlavorRO())
                                        playHlsProduct(mediaLocation.url, 0, product.data, mediaId, assetId)
                                    else
                                        playProduct(mediaLocation.url , licenceUrl, 0)
                                }
                            }
                            Resource.Status.ERROR -> Timber.e("MoviePlayerActivity %s", resource.exception?.message)
                        }
                    }
                })
    }

    /**
     * Intent extra keys shared by the launch helpers and onCreate.
     */
    companion object {

        val ARG_MOVIE_URL = "MoviePlayerActivity.ARG_MOVIE_URL"
        val ARG_DRM_URL = "MoviePlayerActivity.ARG_DRM_URL"
        val ARG_MEDIA_ID = "MoviePlayerActivity.ARG_MEDIA_ID"
        val ARG_RESUME_TIME = "MoviePlayerActivity.ARG_RESUME_TIME"
        val ARG_PARENT_ID = "MoviePlayerActivity.ARG_PARENT_ID"
        val ARG_MEDIA_OVERLAYS = "MoviePlayerActivity.ARG_MEDIA_OVERLAYS"
        val ARG_PRODUCT_TREE = "MoviePlayerActivity.ARG_PRODUCT_TREE"

        /**
         * Seconds before the end at which the next-episode screen appears.
         */
        val SECONDS_TILL_END = 10

        /**
         * Starts the player without waiting for a result; every extra put here is read back in
         * onCreate.
         */
        @JvmStatic
        fun openActivity(context: Context, movieUrl: String, drmUrl: String, product: String, mediaId: Int?, mediaOverlays: ArrayList<MediaOverlay>?, productTree: ProductTree?, resumeTime: Int = 0, parentId: Int = -1) {
            Intent(context, MoviePlayerActivity::class.java).also {
                it.putExtra(ARG_MOVIE_URL, movieUrl)
                it.putExtra(ARG_DRM_URL, drmUrl)
                it.putExtra(ARG_MEDIA_ID, mediaId)
                it.putExtra(ARG_RESUME_TIME, resumeTime)
                it.putExtra(ARG_PARENT_ID, parentId)
                it.putExtra(ARG_PRODUCT_TREE, productTree)
                it.putParcelableArrayListExtra(ARG_MEDIA_OVERLAYS, mediaOverlays)
                ContextCompat.startActivity(context, it, null)
            }
        }

        /**
         * Same extras as openActivity; closePlayer's RESULT_CODE_FINISHED reaches the caller
         * together with requestCode.
         */
        @JvmStatic
        fun openActivityForResult(activity: Activity, movieUrl: String, drmUrl: String, product: String, mediaId: Int?, mediaOverlays: ArrayList<MediaOverlay>?, productTree: ProductTree?, resumeTime: Int = 0, parentId: Int = -1, requestCode: Int = 0) {
            Intent(activity, MoviePlayerActivity::class.java).also {
                it.putExtra(ARG_MOVIE_URL, movieUrl)
                it.putExtra(ARG_DRM_URL, drmUrl)
                it.putExtra(ARG_MEDIA_ID, mediaId)
                it.putExtra(ARG_RESUME_TIME, resumeTime)
                it.putExtra(ARG_PARENT_ID, parentId)
                it.putExtra(ARG_PRODUCT_TREE, productTree)
                it.putParcelableArrayListExtra(ARG_MEDIA_OVERLAYS, mediaOverlays)
                ActivityCompat.startActivityForResult(activity, it, requestCode, null)
            }
        }
    }
}
