/*
 * Watches the answer to MoviePlayerActivity.prepareKeyDelivery for the next episode. A WAIT_KEY
 * error sends the same request again after MediaLoader.KEY_RETRY_DELAY, and other errors are only
 * logged. A success resets the player and starts the HLS stream at position 0.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.Observer

import kotlin.concurrent.schedule

import timber.log.Timber

import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.util.MediaLoader
import voyo.cme.net.voyo.util.ProductNode
import voyo.cme.net.voyo.util.Utils

/**
 * RO next episode: plays it once its key is delivered; while the server answers WAIT_KEY the
 * delivery is asked for again.
 */
internal class PrepareKeyDeliveryObserver(private val activity: MoviePlayerActivity, private val product: ProductNode,
                                          private val mediaId: Int?, private val ismUrl: String) : Observer<Resource<List<BaseResponse>?>> {

    override fun onChanged(resource: Resource<List<BaseResponse>?>?) {
        when {
            resource == null -> return
            // The retry fires on the activity's timer thread, so the request is posted back to the
            // UI thread.
            Utils.isErrorWaitKey(resource) -> activity.retryTimer.schedule(MediaLoader.KEY_RETRY_DELAY) {
                activity.runOnUiThread { activity.prepareKeyDelivery(product, mediaId, ismUrl) }
            }
            resource.status == Resource.Status.ERROR || Utils.isError(resource) ->
                Timber.e("PrepareKeyDeliveryObserver %s", resource.exception?.message)
            else -> {
                activity.resetPlayerForNextEpisode(product, mediaId)
                activity.playHlsProduct(ismUrl, 0, product.data, mediaId)
            }
        }
    }
}
