/*
 * Loads the favorites screen for the current session. Each call starts a new request.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class FavoritesViewModel : ViewModel() {

    /**
     * The session is read on every call, so a changed session is used on the next load.
     */
    fun loadFavorites(): LiveData<Resource<List<BaseResponse>?>> {
        return VoyoService.Singleton.INSTANCE.voyoRepository.loadFavoritesScreen(VoyoApplication.session)
    }
}
