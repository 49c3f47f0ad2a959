/*
 * Hosts a paged grid of Product items inside a refresh layout with a loading indicator, and
 * subclasses fill it. onViewCreated sets the toolbar title from the arguments and shows the
 * loading view. A subclass then calls setupGridWidget with its presenter and feeds data through
 * addGridWidgetItems, resetGridWidget or clearGridWidget. Each of those ends in resetLoadMore,
 * which stops the load-more animation and hides the loading view. Tapping an item opens a channel,
 * series or movie detail screen, chosen from the product's fields.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvirel.app.inflate
import com.dalvirel.gridwidget.GridAdapter
import com.dalvirel.gridwidget.GridWidgetPresenter
import com.dalvirel.gridwidget.LoadMoreListener

import kotlinx.android.synthetic.main.fragment_grid.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.activities.BaseLogoTitleActivity
import voyo.cme.net.voyo.ui.activities.ChannelDetailActivity
import voyo.cme.net.voyo.ui.activities.MovieDetailActivity
import voyo.cme.net.voyo.ui.activities.SeriesDetailActivity

open class GridFragment : Fragment(), LifecycleOwner, LoadMoreListener {

    companion object {
        val TAG = "GridFragment.TAG"
        val TITLE = "GridFragment.TITLE"
        val SECTION_ID = "GridFragment.SECTION_ID"
        val GENRE_ID = "GridFragment.GENRE_ID"
        val QUERY_STRING = "GridFragment.QUERY_STRING"
        val ID_FAVOURITES = -12
        val ID_RECENTLY_WATCHED = -13
        val ID_SEARCH = -14
        val ID_NEW_MOVIES = -15
        val ID_TOP_SOLD = -16
        /**
         * Passed to setLoadMoreListener as the threshold at which the grid asks for the next page
         * through loadMore.
         */
        val LOAD_MORE_THRESHOLD = 5
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle()
        loadingView.show()
    }

    /**
     * A null listener or layout falls back to itemClickListener and empty_grid_view.
     * Pull-to-refresh is switched off, so only load-more gestures reach the refresh layout.
     */
    fun setupGridWidget(presenter: GridWidgetPresenter, onItemClickListener: GridAdapter.OnGridItemClickListener? = null, emptyLayout: Int? = null, enableNestedScrolling: Boolean? = true) {
        gridWidget.setGridWidgetPresenter(presenter)
        gridWidget.setOnItemClickListener(onItemClickListener ?: itemClickListener)
        gridWidget.emptyViewLayoutId = emptyLayout ?: R.layout.empty_grid_view
        gridWidget.setLoadMoreListener(this, LOAD_MORE_THRESHOLD)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * Appends to the current items, whereas resetGridWidget replaces them.
     */
    fun addGridWidgetItems(products: List<Product>) {
        gridWidget.addGridItems(products)
        resetLoadMore()
    }

    fun resetGridWidget(products: List<Product>) {
        gridWidget.setGridItems(products)
        resetLoadMore()
    }

    /**
     * Scrolls to the top before the items are removed.
     */
    fun clearGridWidget() {
        gridWidget.scrollTo(0)
        gridWidget.clearGridItems()
        resetLoadMore()
    }

    /**
     * Each data callback must end here: until finishLoadmore runs, the refresh layout stays in its
     * loading state.
     */
    fun resetLoadMore() {
        refreshLayout.finishLoadmore()
        loadingView.hide()
    }

    /**
     * Runs only when arguments exist, and then the host must be a BaseLogoTitleActivity or the
     * cast throws. A missing TITLE gives an empty title.
     */
    private fun setToolbarTitle() {
        val bundle = arguments
        when (bundle != null) {
            true -> {
                val activity = activity as BaseLogoTitleActivity
                activity.setTitleAndHideAppLogo(bundle!!.getString(TITLE, ""))
            }
        }
    }

    /**
     * A "LINEAR" distribution type opens the channel screen with the whole product. Any other
     * type, including a null distribution, goes by productId to the series screen when hasChildren
     * is true and to the movie screen when it is false. Clicks are ignored while the fragment is
     * not added, which keeps context and activity non-null for the !! calls.
     */
    var itemClickListener: GridAdapter.OnGridItemClickListener? = object : GridAdapter.OnGridItemClickListener {
        override fun onGridItemClicked(clickedItem: Any, position: Int) {
            val selectedProduct = clickedItem as Product

            if (isAdded) {
                when (selectedProduct.distribution?.distributionType) {
                    "LINEAR" -> ChannelDetailActivity.openActivity(context!!, selectedProduct)
                    else -> {
                        when (selectedProduct.hasChildren) {
                            true -> SeriesDetailActivity.openActivity(activity!!, selectedProduct.productId)
                            false -> MovieDetailActivity.openActivity(activity!!, selectedProduct.productId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns no view when there is no container to inflate into.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return when(container != null){
            true -> container!!.inflate(R.layout.fragment_grid)
            false -> null
        }
    }

    /**
     * Does nothing here, so a subclass that pages must override it to fetch and append the next
     * page.
     */
    override fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?) {
    }
}
