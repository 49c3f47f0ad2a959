/*
 * Shows search results as a paged grid. The query and optional section id are read from the
 * fragment arguments in onCreate. onViewCreated then hides the bottom bar, sets a grid presenter
 * and asks for the first page.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.model.viewmodel.SearchViewModel
import voyo.cme.net.voyo.model.viewmodel.SearchViewModelFactory
import voyo.cme.net.voyo.ui.presenter.GridWidgetPresenter

/**
 * The titles matching a search, 30 a page; each page has its own SearchViewModel.
 */
class SearchResultsFragment : PagedGridFragment() {

    private var query = ""
    private var sectionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing query argument becomes an empty query, and the section id may stay null.
        query = arguments?.getString(QUERY_STRING) ?: ""
        sectionId = arguments?.getString(SECTION_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.bottomBar).visibility = View.GONE
        setupGridWidget(GridWidgetPresenter())
        loadNextPage()
    }

    /**
     * Each offset gets its own SearchViewModel under the key query.offset, e.g. "cats.30". A page
     * whose view model is still in this fragment's store is served from it, not built again.
     */
    override fun loadPage(offset: Int) = ViewModelProviders.of(this, SearchViewModelFactory(query, sectionId, offset))
            .get("$query.$offset", SearchViewModel::class.java).search
}
