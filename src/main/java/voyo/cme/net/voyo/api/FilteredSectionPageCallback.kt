/*
 * Takes the first entry of a filtered section reply and publishes its products; loadSectionPage
 * uses it when a filter is active.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.Product

class FilteredSectionPageCallback(
    private val data: MutableLiveData<List<Product>?>
) :
    Callback<List<BaseResponse>?> {
    override fun onResponse(call: Call<List<BaseResponse>?>?, response: Response<List<BaseResponse>?>?) {
        val section = response?.body()?.firstOrNull()
        // A null response, an empty body or null products all publish an empty list, and so does a
        // failure.
        data.value = section?.getProducts() ?: listOf()
    }

    override fun onFailure(call: Call<List<BaseResponse>?>?, t: Throwable?) {
        data.value = listOf()
    }
}
