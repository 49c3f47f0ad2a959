/*
 * Passes the outcome of loadMovieDetailScreen to the caller's LiveData as a Resource, either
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

class MovieDetailScreenCallback(
    private val data: MutableLiveData<Resource<List<BaseResponse>?>>
) :
    Callback<List<BaseResponse>?> {
    override fun onResponse(
        call: Call<List<BaseResponse>?>?,
        response: Response<List<BaseResponse>?>?
    ) {
        // An HTTP error status also arrives here with a null body(), so observers receive success
        // holding null.
        data.value = Resource.success(response?.body())
    }

    override fun onFailure(call: Call<List<BaseResponse>?>?, t: Throwable?) {
        data.value = Resource.error(AppException(t))
    }

}
