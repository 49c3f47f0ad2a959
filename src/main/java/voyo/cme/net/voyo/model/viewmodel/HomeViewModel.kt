/*
 * Exposes home-screen, carousel and splash data from the shared repository. Home content is loaded
 * once at construction, and each method starts a fresh request with its own LiveData.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.CarouselParams
import voyo.cme.net.voyo.model.Resource

class HomeViewModel : ViewModel() {

    /**
     * Built once with the ViewModel, so observers reuse it across configuration changes.
     */
    val content: LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.loadHomeScreenContent()

    /**
     * The methods and params lists are passed to loadCarouselsData unchanged.
     */
    fun loadContent(methods: List<String>, params: List<CarouselParams>): LiveData<Resource<List<BaseResponse>?>> {
        return VoyoService.Singleton.INSTANCE.voyoRepository.loadCarouselsData(methods, params)
    }

    /**
     * Unlike content, this starts a new request on every call.
     */
    fun loadHomeScreenContent(): LiveData<Resource<List<BaseResponse>?>> {
        return VoyoService.Singleton.INSTANCE.voyoRepository.loadHomeScreenContent()
    }

    fun loadSplash(): LiveData<Resource<List<BaseResponse>?>> {

        return VoyoService.Singleton.INSTANCE.voyoRepository.loadSplash()
    }
}
