/*
 * Runs the server calls that come before playback and reports each outcome to an OnMediaListener,
 * observing every repository LiveData with the owning activity. callUserAccess reports the access
 * response. loadMedia picks the first media location, its overlays and the licence URL.
 * callAesIsmPath fetches an ISM URL, then repeats key preparation while the server answers that it
 * is waiting. A Config built by ConfigBuilder carries one request's ids and product and is passed
 * back with every callback. release cancels the retry timer, and a cancelled Timer accepts no
 * further retries.
 */
package voyo.cme.net.voyo.util

import android.arch.lifecycle.Observer
import android.support.v7.app.AppCompatActivity

import com.google.gson.Gson

import java.util.Timer

import kotlin.concurrent.schedule

import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.MediaLocation
import voyo.cme.net.voyo.api.jsonrpc.MediaOverlay
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.ui.presenter.EpisodesPresenter

/**
 * The steps before playback, shared by the detail screens: the user's access to the product, then
 * its media location (RO: its ISM path and the key delivery). Each step reports to the listener.
 */
class MediaLoader(private val owner: AppCompatActivity, private val listener: OnMediaListener) {

    /**
     * One Timer thread serves every key-delivery retry. Its tasks run off the main thread, hence
     * the hop back in prepareKeyDelivery.
     */
    private val retryTimer = Timer()

    /**
     * The two-argument onMediaReady ends callUserAccess and the five-argument one ends loadMedia.
     * onRoMediaReady ends callAesIsmPath, and onMediaError can end any of them.
     */
    interface OnMediaListener {
        fun onRoMediaReady(config: Config, ismUrl: String)
        fun onMediaReady(config: Config, response: BaseResponse?)
        fun onMediaReady(config: Config, mediaLocation: MediaLocation, mediaOverlays: ArrayList<MediaOverlay>?, licenseUrl: String, timestamp: Int)
        fun onMediaError(config: Config, message: String?)
    }

    class Config(val itemView: EpisodesPresenter.ChildViewHolder?, val productId: Int?, val mediaId: Int?,
                 val unitId: Int?, val parentId: Int, val productString: String, val productTree: ProductTree?)

    class ConfigBuilder {
        private var itemView: EpisodesPresenter.ChildViewHolder? = null
        private var productId: Int? = null
        private var mediaId: Int? = null
        private var unitId: Int? = null
        private var parentId: Int = -1
        /**
         * Read by callAesIsmPath as Product JSON to get the section id.
         */
        private var productString: String = ""
        private var productTree: ProductTree? = null

        fun itemView(itemView: EpisodesPresenter.ChildViewHolder?) = apply { this.itemView = itemView }
        fun productId(productId: Int?) = apply { this.productId = productId }
        fun mediaId(mediaId: Int?) = apply { this.mediaId = mediaId }
        fun unitId(unitId: Int?) = apply { this.unitId = unitId }
        fun parentId(parentId: Int) = apply { this.parentId = parentId }
        fun productString(productString: String) = apply { this.productString = productString }
        fun productTree(productTree: ProductTree?) = apply { this.productTree = productTree }

        fun build() = Config(itemView, productId, mediaId, unitId, parentId, productString, productTree)
    }

    fun release() {
        retryTimer.cancel()
    }

    fun callUserAccess(config: Config) {
        // Without a product id the error is reported with a null message and no request is made.
        val productId = config.productId ?: return listener.onMediaError(config, null)
        VoyoService.INSTANCE.voyoRepository.hasUserAccess(productId, VoyoApplication.session)
                .observe(owner, Observer { resource ->
                    when (resource?.status) {
                        // A null resource, or any status other than SUCCESS and ERROR, reports
                        // nothing.
                        Resource.Status.SUCCESS -> listener.onMediaReady(config, resource.firstResponse)
                        Resource.Status.ERROR -> listener.onMediaError(config, resource.exception?.message)
                    }
                })
    }

    /**
     * Only the first media location is played. HR takes the licence URL from the location.
     */
    fun loadMedia(config: Config, licenseUrl: String, timestamp: Int) {
        // Without a media id the error is reported with a null message and no request is made.
        val mediaId = config.mediaId ?: return listener.onMediaError(config, null)
        // Overlays are requested only in the CZ flavor.
        VoyoService.INSTANCE.voyoRepository.loadMedia(mediaId, returnOverlays = Utils.isFlavorCZ())
                .observe(owner, Observer { resource ->
                    when (resource?.status) {
                        Resource.Status.SUCCESS -> {
                            val media = resource.firstResponse
                            // A success that carries no location is reported as an error, with the
                            // server's message if there is one.
                            val mediaLocation = media?.getMediaLocations()?.firstOrNull()
                            if (mediaLocation == null) {
                                listener.onMediaError(config, media?.result?.errorMsg)
                            } else {
                                // HR uses the location's drmUrl, while other flavors keep the
                                // licenseUrl passed in. The timestamp is passed through untouched.
                                val license = if (Utils.isFlavorHR()) mediaLocation.drmUrl else licenseUrl
                                listener.onMediaReady(config, mediaLocation, ArrayList(media.getMediaOverlays()), license, timestamp)
                            }
                        }
                        Resource.Status.ERROR -> listener.onMediaError(config, resource.exception?.message)
                    }
                })
    }

    /**
     * RO: asks for the product's ISM path, then has its key prepared before it is played.
     */
    fun callAesIsmPath(config: Config) {
        // The product JSON is parsed only for its section id, which is sent as text or as null.
        val sectionId = Gson().fromJson(config.productString, Product::class.java)?.sectionId
        VoyoService.INSTANCE.voyoRepository.getIsmPath(VoyoApplication.session, config.productId, config.unitId,
                config.mediaId.toString(), sectionId?.toString())
                .observe(owner, Observer { resource ->
                    val ismUrl = resource?.firstResponse?.result?.ismUrl
                    // A success without an ISM URL also counts as an error. The exception's
                    // message is preferred over the server's.
                    if (resource?.status == Resource.Status.SUCCESS && ismUrl != null) {
                        prepareKeyDelivery(config, ismUrl)
                    } else {
                        listener.onMediaError(config, resource?.exception?.message ?: resource?.firstResponse?.result?.errorMsg)
                    }
                })
    }

    /**
     * While the server answers WAIT_KEY the request is repeated every KEY_RETRY_DELAY ms.
     */
    private fun prepareKeyDelivery(config: Config, ismUrl: String) {
        // Called again for every retry, so each attempt observes a fresh request.
        VoyoService.INSTANCE.voyoRepository.roPrepareKeyDelivery(VoyoApplication.session)
                .observe(owner, Observer { resource ->
                    when {
                        // Null emissions are skipped and trigger neither a retry nor a report.
                        resource == null -> return@Observer
                        // WAIT_KEY is checked before the error cases, so a waiting answer is
                        // retried rather than reported. For example, three waits in a row mean
                        // four requests, spaced 2 s apart, about 6 s in all.
                        Utils.isErrorWaitKey(resource) -> retryTimer.schedule(KEY_RETRY_DELAY) {
                            // The timer thread hands the retry back to the UI thread, where
                            // LiveData observation has to start.
                            owner.runOnUiThread { prepareKeyDelivery(config, ismUrl) }
                        }
                        resource.status == Resource.Status.ERROR || Utils.isError(resource) ->
                            listener.onMediaError(config, resource.exception?.message ?: resource.firstResponse?.result?.errorMsg)
                        else -> listener.onRoMediaReady(config, ismUrl)
                    }
                })
    }

    companion object {
        /**
         * Milliseconds between key-delivery requests while the server is still preparing the key.
         */
        const val KEY_RETRY_DELAY = 2000L
    }
}
