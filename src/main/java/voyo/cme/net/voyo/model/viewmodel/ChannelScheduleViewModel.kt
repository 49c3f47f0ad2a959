/*
 * Gives a screen schedule data for a product by delegating to the shared repository. Each call to
 * loadSchedules starts its own request and returns a new LiveData. The constructor's arguments are
 * not stored.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class ChannelScheduleViewModel(
        productId: Int,
        day: String? = null,
        shiftDay: Int? = null,
        onlyFutureItems: Boolean? = null
) : ViewModel() {

    /**
     * The caller must keep the returned LiveData, because each call starts a new repository
     * request.
     */
    fun loadSchedules(
            productId: Int,
            day: String? = null,
            shiftDay: Int? = null,
            onlyFutureItems: Boolean? = null
    ): LiveData<Resource<List<BaseResponse>?>> {
        // The third argument to getSchedule is always null here, so callers cannot set it.
        return VoyoService.Singleton.INSTANCE.voyoRepository.getSchedule(productId, day, null, shiftDay, onlyFutureItems)
    }
}
