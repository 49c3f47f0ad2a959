/*
 * Holds the session's device list and requests it again only when the caller forces a refresh.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class DevicesViewModel : ViewModel() {

    /**
     * The first request starts at construction, using the session held at that moment.
     */
    var devices: LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.getDevices(VoyoApplication.session)


    /**
     * With forceRefresh false, the stored LiveData is returned. With true, a new request replaces
     * it, so observers of the old LiveData see no later updates.
     */
    fun loadDevices(forceRefresh: Boolean): LiveData<Resource<List<BaseResponse>?>> {
        if (forceRefresh) {
            devices = VoyoService.Singleton.INSTANCE.voyoRepository.getDevices(VoyoApplication.session)
        }
        return devices
    }

}
