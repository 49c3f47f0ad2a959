/*
 * Fetches active schedules for given product ids from the shared repository on request.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class ScheduleViewModel(products: List<Int>): ViewModel(){

    /**
     * Each call goes straight to the repository, and no result is kept here.
     */
    fun loadSchedules(products: List<Int>): LiveData<Resource<List<BaseResponse>?>>{
        return VoyoService.INSTANCE.voyoRepository.getActiveSchedules(products)
    }
}
