/*
 * Picks its data source by the section id in its arguments. Favourites and recently watched come
 * in one answer through show, which marks the list as ended so that scrolling does not page. Any
 * other section pages through loadPage with the section id and the offset. After a successful
 * load, the favourites also replace the favourite ids stored locally.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.FavoritesViewModel
import voyo.cme.net.voyo.model.viewmodel.FavoritesViewModelFactory
import voyo.cme.net.voyo.model.viewmodel.RecentlyWatchViewModel
import voyo.cme.net.voyo.ui.presenter.FavouritesPresenter
import voyo.cme.net.voyo.ui.presenter.GridWidgetPresenter
import voyo.cme.net.voyo.ui.presenter.WatchedGridWidgetPresenter

/**
 * A grid without the filter bar: the user's favourites, the recently watched titles (with how far
 * each was watched), or a section page by page.
 */
class PureGridFragment : PagedGridFragment() {

    private var sectionId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, so loadPage has it before onViewCreated asks for the first page.
        sectionId = arguments?.getInt(SECTION_ID) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.bottomBar).visibility = View.GONE
        when (sectionId) {
            ID_FAVOURITES -> {
                setupGridWidget(FavouritesPresenter())
                val model = ViewModelProviders.of(this, FavoritesViewModelFactory()).get(FavoritesViewModel::class.java)
                // The local favourites follow the server's list.
                show(model.loadFavorites()) { products -> VoyoApplication.prefs?.setFavorites(products.mapNotNull { it.productId }) }
            }
            ID_RECENTLY_WATCHED -> {
                setupGridWidget(WatchedGridWidgetPresenter())
                // Obtained without a factory, so RecentlyWatchViewModel is built with no
                // arguments.
                show(ViewModelProviders.of(this).get(RecentlyWatchViewModel::class.java).data)
            }
            else -> {
                setupGridWidget(GridWidgetPresenter())
                loadNextPage()
            }
        }
    }

    private fun show(data: LiveData<Resource<List<BaseResponse>?>>, onLoaded: (List<Product>) -> Unit = {}) {
        // Set before observing, so the inherited loadMore only resets and never asks for a page.
        onEnd = true
        data.observe(this, Observer { resource ->
            val products = resource?.firstResponse?.getProducts() ?: emptyList()
            if (resource?.status == Resource.Status.SUCCESS) onLoaded(products)
            // Drawn for every status, so a loading or failed answer shows an empty grid.
            resetGridWidget(products)
        })
    }

    override fun loadPage(offset: Int) = VoyoService.INSTANCE.voyoRepository.loadSection(sectionId.toString(), offset)
}
