/*
 * Loads menu items and genres from the shared repository. Menu results come wrapped in Resource,
 * while genre results are a plain nullable list with no Resource wrapper.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseListResponse
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class MenuViewModel : ViewModel() {

    /**
     * Both properties start their requests when the ViewModel is built.
     */
    val menuItems: LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.loadMenuItems()

    /**
     * Uses loadGenres with no arguments, so its filters are whatever the repository's defaults
     * are.
     */
    val genreItems: LiveData<List<BaseListResponse>?> = VoyoService.Singleton.INSTANCE.voyoRepository.loadGenres()

    fun loadMenuItems(): LiveData<Resource<List<BaseResponse>?>> {
        return VoyoService.Singleton.INSTANCE.voyoRepository.loadMenuItems()
    }

    /**
     * withProduct defaults to true here, which need not match the no-argument call above.
     */
    fun loadGenreItems(sectionId: Int? = null, withProduct: Boolean? = true): LiveData<List<BaseListResponse>?> {
        return VoyoService.Singleton.INSTANCE.voyoRepository.loadGenres(sectionId, withProduct)
    }
}
