/*
 * Exposes the related-products screen for one product and section, asked for from the shared
 * repository once, when the model is constructed.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class RelatedProductsViewModel(val productId: Int, val sectionId: Int): ViewModel(){

    var data: LiveData<Resource<List<BaseResponse>?>> = VoyoService.INSTANCE.voyoRepository.loadRelatedScreen(productId, sectionId)

}
