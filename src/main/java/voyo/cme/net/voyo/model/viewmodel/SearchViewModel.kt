/*
 * Runs a search through the shared repository and keeps its LiveData; construction starts the
 * first search, and search() starts another only when the query text changes.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import timber.log.Timber

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.JsonRpcQuery
import voyo.cme.net.voyo.api.jsonrpc.Pagging
import voyo.cme.net.voyo.model.Resource

class SearchViewModel(query: String, sectionId: String?, offset: Int?): ViewModel() {

    /**
     * A null offset sends no paging, while an offset of 60 asks for PAGE_SIZE items starting at
     * item 60.
     */
    var search: LiveData<Resource<List<BaseResponse>?>> = VoyoService.INSTANCE.voyoRepository.search(query, sectionId, offset?.let { Pagging(it, JsonRpcQuery.PAGE_SIZE) })

    var sectionId: String? = sectionId

    var query: String = query

    fun search(newQuery: String, newSectionId: String?, offset: Int?): LiveData<Resource<List<BaseResponse>?>> {
        // Only the query is compared, so the same query with another section or offset returns the
        // old result.
        if (newQuery != this.query) {
            Timber.d("SearchViewModel reload")
            search = VoyoService.INSTANCE.voyoRepository.search(newQuery, newSectionId, offset?.let { Pagging(it, JsonRpcQuery.PAGE_SIZE) })
            this.sectionId = newSectionId
            this.query = newQuery
        }
        return search
    }
}
