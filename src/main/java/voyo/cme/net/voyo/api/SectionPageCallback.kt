/*
 * Takes the first entry of an unfiltered section reply and publishes its products; loadSectionPage
 * uses it when no filter is active.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.Product

class SectionPageCallback(
    private val data: MutableLiveData<List<Product>?>
) : Callback<List<BaseResponse>?> {
    override fun onResponse(call: Call<List<BaseResponse>?>?, response: Response<List<BaseResponse>?>?) {
        val section = response?.body()?.firstOrNull()
        data.value = section?.getProducts() ?: listOf()
    }

    override fun onFailure(call: Call<List<BaseResponse>?>?, t: Throwable?) {
        // A failure publishes an empty list, so observers cannot tell it apart from a section with
        // no products.
        data.value = listOf()
    }
}
