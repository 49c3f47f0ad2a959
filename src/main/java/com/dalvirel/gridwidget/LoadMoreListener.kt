/*
 * Callback handed to the endless-scroll listener to ask for the next page of items.
 */
package com.dalvirel.gridwidget

import android.support.v7.widget.RecyclerView

interface LoadMoreListener {
    fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?)
}
