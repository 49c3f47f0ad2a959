/*
 * Wraps the repository's device-registration check for the current session in a ViewModel, so the
 * result lives as long as the screen's ViewModel does.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class ChannelDetailViewModel : ViewModel() {

    /**
     * The check starts once, when the ViewModel is built, using the session held at that moment.
     */
    val liveData: LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.isDeviceRegistered(VoyoApplication.session)

}
