/*
 * Exposes the recently watched screen, which it asks the shared repository for with the
 * application session when the model is built.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class RecentlyWatchViewModel : ViewModel(){

    /**
     * The session is read once, at construction.
     */
    var data: LiveData<Resource<List<BaseResponse>?>> = VoyoService.INSTANCE.voyoRepository.loadRecentlyWatchedScreen(VoyoApplication.session)
}
