package com.dalvirel.gridwidget

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * Scroll listener that triggers the LoadMoreListener once the amount of remaining items
 * drops below the visible threshold
 */
open class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener {


    // The minimum amount of items to have below your current scroll position
    // before load more.
    private var visibleThreshold = 5

    // The current offset index of data you have loaded
    private var currentPage = 0

    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0

    // True if we are still waiting for the last set of data to load.
    private var loading = true

    // Sets the starting page index
    private var startingPageIndex = 0

    // The layout manager used to find the last visible item
    var layoutManager: RecyclerView.LayoutManager? = null
    private var loadMoreListener: LoadMoreListener? = null

    constructor(layoutManager: GridLayoutManager, visibleThreshold: Int, loadMoreListener: LoadMoreListener) : super() {
        this.layoutManager = layoutManager
        // Threshold is given in rows, so it is scaled by span count: 5 rows in 3 spans gives 15
        // items.
        this.visibleThreshold = visibleThreshold * layoutManager.getSpanCount()
        this.loadMoreListener = loadMoreListener

    }

    /**
     * Keeps the default threshold of 5 items.
     */
    constructor(layoutManager: LinearLayoutManager, loadMoreListener: LoadMoreListener) : super() {
        this.layoutManager = layoutManager
        this.loadMoreListener = loadMoreListener

    }

    constructor(layoutManager: StaggeredGridLayoutManager, visibleThreshold: Int, loadMoreListener: LoadMoreListener) : super() {
        this.layoutManager = layoutManager
        this.visibleThreshold = visibleThreshold * layoutManager.spanCount
        this.loadMoreListener = loadMoreListener
    }

    /**
     * Returns the largest position across the spans, or 0 for an empty array.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }

        }

        return maxSize

    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        // Don't take any action unless scrolling down.
        if (dy < 1) {
            return
        }

        val totalItemCount: Int
        val lastVisibleItemPosition: Int
        totalItemCount = layoutManager!!.getItemCount()


        // GridLayoutManager must be matched before LinearLayoutManager because it extends it. Any
        // other layout manager counts as position 0.
        lastVisibleItemPosition = when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions =
                        (layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
                // get maximum element within the list
                getLastVisibleItem(lastVisibleItemPositions)
            }

            is GridLayoutManager -> (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
            is LinearLayoutManager -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            else -> 0
        }

        // If the total item count is smaller than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            // A shrinking count starts paging again from startingPageIndex.
            this.currentPage = this.startingPageIndex
            this.previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                this.loading = true
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the total item count.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount

        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we call loadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            // The page is advanced before the callback, so the first call receives
            // startingPageIndex + 1.
            currentPage++
            loadMoreListener?.loadMore(currentPage, totalItemCount, view)
            // Blocks further requests until a later pass sees the item count grow.
            loading = true
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!recyclerView.canScrollVertically(1)) {
                // reached bottom
                onScrolled(recyclerView, 0, 1) // onScrolled will reattempt to load more data
            }

        }
    }


    /**
     * Call this method whenever the supplied adapter is cleared so that the listener works from its initial state
     */
    fun resetState() {
        // Same reset as a shrinking count, but always forces the waiting state.
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }
}
