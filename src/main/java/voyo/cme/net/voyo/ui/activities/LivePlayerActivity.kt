/*
 * Builds the player from intent extras: the stream URL, a Widevine licence URL when one is given,
 * the media id and the product JSON. It tracks START on open, then polls the live status of the
 * product id. Each successful poll schedules the next after the server's refresh delay, and
 * FINISHED tracks END, sets RESULT_CODE_FINISHED and closes. One statusTimer serves every poll and
 * is cancelled in onDestroy.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.dalvirel.mauplayer.DataSourceCreator
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.util.Util

import java.util.Timer

import kotlin.concurrent.schedule

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.LiveStatus
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource

/**
 * Plays a live stream: a live event, which closes with RESULT_CODE_FINISHED once the server says
 * it has finished, or a channel's linear stream.
 */
class LivePlayerActivity : BasePlayerActivity() {

    private var product: Product? = null
    private var mediaId: Int? = null
    /**
     * Its tasks run on the timer's own thread, so each one moves back to the UI thread before
     * touching the activity.
     */
    private val statusTimer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        setPlayerView(findViewById<SimpleExoPlayerView>(R.id.player_view))
        setSupportActionBar(getToolBar())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // 0 when the extra is absent or was put as null.
        mediaId = intent.getIntExtra(ARG_MEDIA_ID, 0)
        product = parseProduct(intent.getStringExtra(ARG_PRODUCT) ?: "", mediaId)
        findViewById<TextView>(R.id.movie_name).text = product?.title

        val drmUrl = intent.getStringExtra(ARG_DRM_URL)
        // An empty or missing drmUrl plays without a DRM scheme; otherwise Widevine is used with
        // that URL as licence server.
        playMedia(DataSourceCreator.UrlBuilder(
                urlStr = intent.getStringExtra(ARG_URL) ?: "",
                userAgent = Util.getUserAgent(this, "Voyo3"),
                drmSchemeUUIDString = if (drmUrl.isNullOrEmpty()) null else "widevine",
                drmLicenseUrl = if (drmUrl.isNullOrEmpty()) null else drmUrl))
        track("START")
        checkLiveStatus(intent.getIntExtra(ARG_PRODUCT_ID, 0))
    }

    private fun checkLiveStatus(productId: Int) {
        VoyoService.INSTANCE.voyoRepository.getProductLiveStatus(productId).observe(this, Observer { resource ->
            if (resource?.status != Resource.Status.SUCCESS) return@Observer
            val status = resource.firstResponse?.getLiveStatus() ?: return@Observer
            // Only FINISHED closes the screen; any other status keeps playing.
            if (status.status == LiveStatus.FINISHED) {
                track("END")
                setResult(BaseDetailActivity.RESULT_CODE_FINISHED)
                finish()
                return@Observer
            }
            // A null refresh delay also ends polling while the event keeps playing.
            status.getRefreshInMilliseconds()?.let {
                // The isFinishing check stops a poll from starting on a screen that is closing.
                statusTimer.schedule(it) { runOnUiThread { if (!isFinishing) checkLiveStatus(productId) } }
            }
        })
    }

    private fun track(action: String) {
        // Without a parsed product nothing is tracked; the elapsed value is the current time minus
        // unixTime.
        val product = product ?: return
        trackPlayback(product, mediaId ?: 0, action, System.currentTimeMillis() - unixTime, 0)
    }

    override fun onDestroy() {
        // Cancelling drops every scheduled poll so none runs after the activity is destroyed.
        statusTimer.cancel()
        super.onDestroy()
    }

    override fun getToolBar(): Toolbar? = findViewById(R.id.toolbar)

    companion object {
        const val ARG_URL = "LivePlayerActivity.ARG_URL"
        const val ARG_PRODUCT_ID = "LivePlayerActivity.ARG_PRODUCT_ID"
        const val ARG_DRM_URL = "LivePlayerActivity.ARG_DRM_URL"
        const val ARG_MEDIA_ID = "LivePlayerActivity.ARG_MEDIA_ID"
        const val ARG_PRODUCT = "LivePlayerActivity.ARG_PRODUCT"

        @JvmStatic
        fun openActivity(activity: Activity, url: String, productId: Int?, drmUrl: String, mediaId: Int?, product: String) {
            Intent(activity, LivePlayerActivity::class.java).also {
                it.putExtra(ARG_URL, url)
                // Nullable ids are put as boxed values; a null reads back through getIntExtra as
                // its default.
                it.putExtra(ARG_PRODUCT_ID, productId)
                it.putExtra(ARG_DRM_URL, drmUrl)
                it.putExtra(ARG_MEDIA_ID, mediaId)
                it.putExtra(ARG_PRODUCT, product)
                // Started for result with REQUEST_CODE_LIVE, so the caller receives
                // RESULT_CODE_FINISHED when an event ends.
                ActivityCompat.startActivityForResult(activity, it, BaseDetailActivity.REQUEST_CODE_LIVE, null)
            }
        }
    }
}
