/*
 * Observes the ISM path request for a next-episode product and, on success with an ismUrl, hands
 * the product, mediaId and URL to the activity's prepareKeyDelivery.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.Observer

import timber.log.Timber

import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.util.ProductNode

/**
 * RO next episode: the ISM path of the episode, then its key delivery.
 */
internal class CallRoAesIsmPathObserver(private val activity: MoviePlayerActivity, private val product: ProductNode,
                                        private val mediaId: Int?) : Observer<Resource<List<BaseResponse>?>> {

    override fun onChanged(resource: Resource<List<BaseResponse>?>?) {
        val ismUrl = resource?.firstResponse?.result?.ismUrl
        // Any other status, a null resource, or a success without ismUrl only logs, and the logged
        // message may be null.
        if (resource?.status == Resource.Status.SUCCESS && ismUrl != null) {
            activity.prepareKeyDelivery(product, mediaId, ismUrl)
        } else {
            Timber.e("CallRoAesIsmPathObserver %s", resource?.exception?.message)
        }
    }
}
