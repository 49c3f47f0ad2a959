/*
 * Publishes the reply to the carousel request from loadCarouselsData on the caller's LiveData as a
 * Resource, reporting both thrown failures and unsuccessful HTTP replies as errors.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.AppException
import voyo.cme.net.voyo.model.Resource

class CarouselsDataCallback(
    private val data: MutableLiveData<Resource<List<BaseResponse>?>>
) :
    Callback<List<BaseResponse>?> {
    override fun onResponse(
        call: Call<List<BaseResponse>?>?,
        response: Response<List<BaseResponse>?>?
    ) {
        // An error status has a null body(), so it is published as an error.
        data.value = if (response?.isSuccessful == false) Resource.error(AppException(HttpException(response))) else Resource.success(response?.body())
    }

    /**
     * Transport or parsing failures end here, and the Throwable is wrapped in AppException so
     * observers get a single error type.
     */
    override fun onFailure(call: Call<List<BaseResponse>?>?, t: Throwable?) {
        data.value = Resource.error(AppException(t))
    }

}
