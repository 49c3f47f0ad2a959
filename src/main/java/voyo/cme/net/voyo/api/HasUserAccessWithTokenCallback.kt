/*
 * Passes the outcome of hasUserAccessWithToken to the caller's LiveData as a Resource, either
 * success or error.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.AppException
import voyo.cme.net.voyo.model.Resource

class HasUserAccessWithTokenCallback(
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
     * Only thrown failures end up here. The Throwable, which may be null, is wrapped in
     * AppException before publishing.
     */
    override fun onFailure(call: Call<List<BaseResponse>?>?, t: Throwable?) {
        data.value = Resource.error(AppException(t))
    }

}
