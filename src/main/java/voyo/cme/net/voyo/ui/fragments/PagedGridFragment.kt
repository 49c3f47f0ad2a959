package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView

import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.JsonRpcQuery
import voyo.cme.net.voyo.model.Resource

/**
 * A grid filled a page of 30 products at a time, the next page asked for at the end; a shorter
 * page is the last.
 */
abstract class PagedGridFragment : GridFragment() {

    private var offset = 0
    protected var onEnd = false
    private var loading = false

    protected abstract fun loadPage(offset: Int): LiveData<Resource<List<BaseResponse>?>>

    protected fun loadNextPage() {
        loading = true
        loadPage(offset).observe(this, Observer { resource ->
            loading = false
            val products = resource?.firstResponse?.getProducts() ?: emptyList()
            // The first page sets the grid, so an empty one shows the empty view.
            if (offset == 0) resetGridWidget(products) else addGridWidgetItems(products)
            offset += products.size
            onEnd = products.size < JsonRpcQuery.PAGE_SIZE
        })
    }

    override fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?) {
        if (onEnd || loading) resetLoadMore() else loadNextPage()
    }
}
