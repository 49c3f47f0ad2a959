/*
 * Loads the movie detail screen for a product and the current session.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class MovieDetailViewModel(productId: Int) : ViewModel() {

    var productId = productId

    /**
     * Built once at construction with the productId and session held then.
     */
    val liveData: LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.loadMovieDetailScreen(this.productId, VoyoApplication.session)

    /**
     * Starts a new request each call and reads productId again, so a changed productId takes
     * effect only here, not in the property.
     */
    fun liveData(): LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.loadMovieDetailScreen(productId, VoyoApplication.session)
}
