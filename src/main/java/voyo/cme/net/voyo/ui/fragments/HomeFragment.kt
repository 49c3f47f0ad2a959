/*
 * Builds the home screen from two loads of HomeViewModel. The splash load fills the banner slider.
 * The content load gives the carousel descriptions, whose methods and params are then sent in one
 * batch, and each non-empty answer becomes a CategoryWidget row. A tap on a banner or a carousel
 * item goes through openProduct, which opens a channel, series or movie detail; "show all" opens
 * GridActivity for the carousel's section.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalvirel.gridwidget.GridAdapter

import kotlinx.android.synthetic.main.fragment_home.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.JsonRpcQuery
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.HomeViewModel
import voyo.cme.net.voyo.model.viewmodel.HomeViewModelFactory
import voyo.cme.net.voyo.ui.activities.BaseGridActivity
import voyo.cme.net.voyo.ui.activities.BaseLogoTitleActivity
import voyo.cme.net.voyo.ui.activities.ChannelDetailActivity
import voyo.cme.net.voyo.ui.activities.GridActivity
import voyo.cme.net.voyo.ui.activities.MovieDetailActivity
import voyo.cme.net.voyo.ui.activities.SeriesDetailActivity
import voyo.cme.net.voyo.ui.presenter.CategoryWidgetPresenter
import voyo.cme.net.voyo.ui.presenter.WatchedWidgetPresenter
import voyo.cme.net.voyo.ui.views.CategoryWidget
import voyo.cme.net.voyo.ui.views.CompositeTextSliderView

/**
 * The home screen: the splash banners in a slider, then one carousel row per home content item,
 * each filled by the method and params the item names.
 */
class HomeFragment : Fragment() {

    companion object {
        val TAG = "HomeFragment.TAG"
    }

    /**
     * addCarousel fills the widgets only with products, so the clicked item is cast to Product.
     */
    private val itemClickListener = object : GridAdapter.OnGridItemClickListener {
        override fun onGridItemClicked(clickedItem: Any, position: Int) = openProduct(clickedItem as Product)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseLogoTitleActivity).setAppLogoAndHideTitle()

        // The factory takes no arguments; ViewModelProviders keeps the model across configuration
        // changes.
        val model = ViewModelProviders.of(this, HomeViewModelFactory()).get(HomeViewModel::class.java)
        // Only a successful splash answer is shown; an empty or missing list hides the slider.
        model.loadSplash().observe(this, Observer { resource ->
            if (resource?.status == Resource.Status.SUCCESS) showBanners(resource.firstResponse?.getProducts() ?: emptyList())
        })
        // Each successful content answer starts a new batch load of the carousels.
        model.content.observe(this, Observer { resource ->
            if (resource?.status == Resource.Status.SUCCESS) loadCarousels(model, resource.firstResponse?.getProducts() ?: emptyList())
        })
    }

    private fun showBanners(banners: List<Product>) {
        // Cleared first so that a repeated answer does not add the banners twice.
        slider.removeAllSliders()
        for (banner in banners) {
            // Needs the fragment to be attached, because context!! throws otherwise.
            val slide = CompositeTextSliderView(context!!)
                    .title(banner.title)
                    .description(banner.description ?: "")
                    .image(banner.mainImage)
                    .empty(R.drawable.empty_cover_landscape)
                    .error(R.drawable.empty_cover_landscape)
            slide.setOnSliderClickListener { openProduct(banner) }
            slider.addSlider(slide)
        }
        slider.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The carousels' products come in one batch, one response per carousel, in the same order.
     */
    private fun loadCarousels(model: HomeViewModel, items: List<Product>) {
        // Items without a method or params are dropped, so the batch's indices refer to this
        // filtered list rather than to items.
        val carousels = items.filter { it.method != null && it.params != null }
        model.loadContent(carousels.map { it.method!! }, carousels.map { it.params!! }).observe(this, Observer { resource ->
            if (resource?.status != Resource.Status.SUCCESS) return@Observer
            // The rows are rebuilt from scratch on every success, so earlier rows are not
            // duplicated.
            carouselsContainer.removeAllViews()
            carousels.forEachIndexed { index, carousel ->
                val products = resource.data?.getOrNull(index)?.getProducts() ?: emptyList()
                if (products.isNotEmpty()) addCarousel(carousel, products)
            }
        })
    }

    private fun addCarousel(carousel: Product, products: List<Product>) {
        val widget = CategoryWidget(context!!)
        widget.findViewById<TextView>(R.id.titleTextView).text = carousel.title
        // Recently watched rows use the watched presenter, and every other method uses the
        // category presenter.
        widget.setGridWidgetPresenter(if (carousel.method == JsonRpcQuery.RECENTLY_WATCHED) WatchedWidgetPresenter() else CategoryWidgetPresenter())
        widget.setOnItemClickListener(itemClickListener)
        widget.setGridItems(products)

        val linkTo = carousel.linkTo
        // "Show all" is offered only when the carousel links to a section.
        widget.enableShowAll(linkTo?.sectionId != null)
        if (linkTo?.sectionId != null) {
            // Lists the server makes (negative ids, such as watched) have no filter bar.
            val gridType = if (linkTo.sectionId < 0) BaseGridActivity.GRID_TYPE_PRODUCT_NO_BOTTOM_BAR else BaseGridActivity.GRID_TYPE_PRODUCT_DEFAULT
            widget.setOnShowAllClickListener(View.OnClickListener {
                // A missing genre is sent as ARG_NO_GENRE.
                GridActivity.openActivity(context!!, carousel.title, linkTo.sectionId,
                        linkTo.genreId ?: BaseGridActivity.ARG_NO_GENRE, gridType)
            })
        }
        carouselsContainer.addView(widget)
    }

    /**
     * Channels open their schedule, titles with episodes the series detail, others the title.
     */
    private fun openProduct(product: Product) {
        // Does nothing when the fragment is no longer attached to an activity.
        val activity = activity ?: return
        when {
            // A LINEAR distribution is a channel and passes the whole product; the other two cases
            // open by product id.
            product.distribution?.distributionType == "LINEAR" -> ChannelDetailActivity.openActivity(activity, product)
            product.hasChildren -> SeriesDetailActivity.openActivity(activity, product.productId)
            else -> MovieDetailActivity.openActivity(activity, product.productId)
        }
    }
}
