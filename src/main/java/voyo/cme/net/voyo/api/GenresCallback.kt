/*
 * Publishes the raw genre list from the list-response call of loadGenres, with no Resource
 * wrapper.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import voyo.cme.net.voyo.api.jsonrpc.BaseListResponse

class GenresCallback(private val data: MutableLiveData<List<BaseListResponse>?>) : Callback<List<BaseListResponse>?> {
    override fun onResponse(
            call: Call<List<BaseListResponse>?>,
            response: Response<List<BaseListResponse>?>
    ) {
        data.value = response.body()
    }

    override fun onFailure(call: Call<List<BaseListResponse>?>, t: Throwable?) {
        // A failure is signalled only by null, which an unsuccessful HTTP reply also produces
        // through body().
        data.value = null
    }

}
