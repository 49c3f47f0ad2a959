/*
 * A Retrofit callback that fills BrowseViewModel.menuItems from a FrontDataContainer response, and
 * clears the list when the request fails.
 */
package com.renvovia.voyo.viewmodels

import com.renvovia.voyo.utils.classes.frontdata.FrontDataContainer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMasterMenuCallback(val viewModel: BrowseViewModel) : Callback<FrontDataContainer> {
    override fun onFailure(call: Call<FrontDataContainer>, t: Throwable) {
        // Observers get null here, so they must treat null as a failed load.
        viewModel.menuItems.value = null
    }

    // Publishes the menu items of every "Desktop" payload found in the "menu" data blocks
    override fun onResponse(call: Call<FrontDataContainer>, response: Response<FrontDataContainer>) {
        // A missing body or no matching block publishes nothing, so any earlier list stays.
        response.body()?.data?.front?.data?.forEach {
            if (it.dataId == "menu") {
                it.payload?.forEach { menuPayload ->
                    if (menuPayload.version == "Desktop")
                        // With several Desktop payloads, each one overwrites the last, so the
                        // final one wins.
                        viewModel.menuItems.value = menuPayload.menuItems
                }
            }
        }
    }
}
