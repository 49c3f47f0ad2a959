/*
 * Fetches child products of a parent through the shared repository, one new LiveData per call. The
 * constructor's parentId is not kept, so loadChildren takes the id again.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.OrderBy
import voyo.cme.net.voyo.model.Resource

class ChildrenViewModel(parentId: Int) : ViewModel() {

    /**
     * The optional ignoreTree and orderBy values are passed to loadChildsProducts unchanged and
     * default to null.
     */
    fun loadChildren(parentId: Int, ignoreTree: String? = null, orderBy: OrderBy? = null): LiveData<Resource<List<BaseResponse>?>> =
            VoyoService.Singleton.INSTANCE.voyoRepository.loadChildsProducts(parentId, ignoreTree, orderBy)
}
