/*
 * Passes the outcome of getListOfChannels to the caller's LiveData as a Resource, either success
 * or error.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.AppException
import voyo.cme.net.voyo.model.Resource

class ListOfChannelsCallback(
    private val data: MutableLiveData<Resource<List<BaseResponse>?>>
) :
    Callback<List<BaseResponse>?> {
    override fun onResponse(
        call: Call<List<BaseResponse>?>?,
        response: Response<List<BaseResponse>?>?
    ) {
        data.value = Resource.success(response?.body())
    }

    /**
     * Thrown failures end here. The Throwable, which this signature allows to be null, is wrapped
     * in AppException.
     */
    override fun onFailure(call: Call<List<BaseResponse>?>?, t: Throwable?) {
        data.value = Resource.error(AppException(t))
    }

}
