/*
 * Shows one title's detail and plays it. BaseDetailActivity supplies the loaded product string,
 * the ids, the distribution, the media loader and the timer. productLoadingDone parses the
 * product, shows the play button and, for a LIVE distribution, starts polling the live status. A
 * tap on play builds a MediaLoader config and takes one of two paths: on RO builds callAesIsmPath
 * then onRoMediaReady, on other builds callUserAccess then onMediaReady, which either loads the
 * media or shows the server's message. The button is disabled while a request runs and is enabled
 * again by hideButtonLoading or callUserAccess.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.view.View

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

import kotlin.concurrent.schedule

import kotlinx.android.synthetic.main.activity_detail.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.LiveStatus
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.util.MediaLoader
import voyo.cme.net.voyo.util.ProductTree
import voyo.cme.net.voyo.util.Utils

/**
 * Detail of a title without episodes, with its play button; a live event also shows its status.
 */
class MovieDetailActivity : BaseDetailActivity() {

    companion object {
        @JvmStatic
        fun openActivity(activity: Activity, productId: Int?) = with(Intent(activity, MovieDetailActivity::class.java)) {
            putExtra(ARG_PRODUCT_ID, productId)
            // Started for a result with REQUEST_CODE_LIVE, so the calling activity gets this
            // activity's result back.
            ActivityCompat.startActivityForResult(activity, this, REQUEST_CODE_LIVE, null)
        }
    }

    /**
     * Parsed from productString once loading is done and null until then; while null, the config
     * gets no tree and the resume position falls back to 0.
     */
    private var product: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playButton.setOnClickListener { play() }
    }

    override fun productLoadingDone() {
        product = Gson().fromJson(productString, Product::class.java)
        playButton.visibility = View.VISIBLE
        // Signed-out users can tap at once to get the sign-in message, while signed-in users wait
        // until callUserAccess enables the button.
        playButton.isEnabled = !VoyoApplication.isUserLogged()
        if (distribution?.distributionType == "LIVE") {
            loadLiveStatus()
        }
    }

    /**
     * Play waits until the device is registered.
     */
    override fun callUserAccess() {
        playButton.isEnabled = true
    }

    override fun registerDeviceError(errorMsg: String?) {
        playButton.isEnabled = false
    }

    private fun play() {
        if (!VoyoApplication.isUserLogged()) {
            Snackbar.make(playButton, R.string.error_play_not_signed, Snackbar.LENGTH_SHORT).show()
            return
        }
        // Disabled so repeated taps can't start a second load; hideButtonLoading enables it again.
        playButton.isEnabled = false
        // The title alone is the tree, so the player has the product and finds no next episode.
        val config = MediaLoader.ConfigBuilder()
                .productId(productId)
                .mediaId(mediaId)
                .unitId(unitID)
                .productString(productString)
                .productTree(product?.let { ProductTree(ProductTree.createNode(it)) })
                .build()
        // RO builds get an ISM URL that is played by playRoMedia; other builds check access first
        // and load through the proxy URL in the answer.
        if (Utils.isFlavorRO()) {
            mediaLoader.callAesIsmPath(config)
        } else {
            mediaLoader.callUserAccess(config)
        }
    }

    override fun hideButtonLoading() {
        playButton.isEnabled = true
    }

    override fun onRoMediaReady(config: MediaLoader.Config, ismUrl: String) {
        hideButtonLoading()
        playRoMedia(config, ismUrl)
    }

    override fun onMediaReady(config: MediaLoader.Config, response: BaseResponse?) {
        val result = response?.result
        // Only an explicit true counts as allowed, so a null response or result takes the error
        // branch.
        if (result?.isAllowed == true) {
            // The hash is stored as the license before loading, and playback resumes at the
            // product's videoResumeTstamp, or at 0 when it is unknown.
            VoyoApplication.prefs?.license = result.hash ?: ""
            mediaLoader.loadMedia(config, result.wvProxyUrl ?: "", product?.videoResumeTstamp ?: 0)
        } else {
            hideButtonLoading()
            // Gson reads an untyped JSON object as a LinkedTreeMap, and the first message's value
            // is shown; anything that is not a map gives showError a null.
            val messages = result?.messages as? LinkedTreeMap<*, *>
            showError(messages?.values?.firstOrNull()?.toString())
        }
    }

    override fun onMediaError(config: MediaLoader.Config, message: String?) {
        super.onMediaError(config, message)
        hideButtonLoading()
    }

    /**
     * Shows the live event's status and asks again after the refresh time the server gives.
     */
    private fun loadLiveStatus() {
        VoyoService.INSTANCE.voyoRepository.getProductLiveStatus(productId).observe(this, Observer { resource ->
            if (resource?.status != Resource.Status.SUCCESS) return@Observer
            val status = resource.firstResponse?.getLiveStatus() ?: return@Observer
            // Stored in the inherited liveStatus; a missing status counts as NONE, which hides the
            // banner.
            liveStatus = status.status ?: LiveStatus.NONE
            when (liveStatus) {
                LiveStatus.NOT_STARTED -> liveBanner.showComingSoon(status.getLiveStatusStart())
                LiveStatus.PLAYING -> liveBanner.showLiveNow()
                LiveStatus.FINISHED -> liveBanner.showFinished()
                else -> liveBanner.hide()
            }
            val refresh = status.getRefreshInMilliseconds()
            // Polling stops once the event is FINISHED or the server sends no refresh time; for
            // example, a refresh of 30000 asks again 30 seconds later.
            if (refresh != null && liveStatus != LiveStatus.FINISHED) {
                // The timer fires on its own thread, so the reload is posted to the UI thread and
                // skipped once the activity is finishing.
                retryTimer.schedule(refresh) { runOnUiThread { if (!isFinishing) loadLiveStatus() } }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops live status polls that are still pending once the activity is gone.
        retryTimer.cancel()
    }
}
