package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.model.viewmodel.SearchViewModel
import voyo.cme.net.voyo.model.viewmodel.SearchViewModelFactory
import voyo.cme.net.voyo.ui.presenter.GridWidgetPresenter

/**
 * The titles matching a search, 30 a page; each page has its own SearchViewModel.
 */
class SearchResultsFragment : GridFragment() {

    private var query = ""
    private var sectionId: String? = null
    private var offset = 0
    private var onEnd = false
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        query = arguments?.getString(QUERY_STRING) ?: ""
        sectionId = arguments?.getString(SECTION_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.bottomBar).visibility = View.GONE
        setupGridWidget(GridWidgetPresenter())
        loadPage()
    }

    private fun loadPage() {
        loading = true
        ViewModelProviders.of(this, SearchViewModelFactory(query, sectionId, offset))
                .get("$query.$offset", SearchViewModel::class.java)
                .search.observe(this, Observer { resource ->
                    loading = false
                    val products = resource?.firstResponse?.getProducts() ?: emptyList()
                    // The first page sets the grid, so no match shows the empty view.
                    if (offset == 0) resetGridWidget(products) else addGridWidgetItems(products)
                    offset += products.size
                    onEnd = products.size < 30
                })
    }

    override fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?) {
        if (onEnd || loading) resetLoadMore() else loadPage()
    }
}
