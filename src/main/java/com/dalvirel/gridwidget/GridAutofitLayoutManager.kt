package com.dalvirel.gridwidget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * A vertical grid whose span count is worked out at each layout from the space the list has: as
 * many columns of columnWidth pixels as fit, at least one. A columnWidth of 0 or less (the width is
 * not known yet while the widget is being built) falls back to DEFAULT_COLUMN_WIDTH_DP.
 */
class GridAutofitLayoutManager(context: Context, columnWidth: Int) : GridLayoutManager(context, 1) {

    private val columnWidth = if (columnWidth > 0) columnWidth
        else (DEFAULT_COLUMN_WIDTH_DP * context.resources.displayMetrics.density).toInt()

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val space = width - paddingLeft - paddingRight
        if (space > 0) {
            spanCount = Math.max(1, space / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }

    companion object {
        const val DEFAULT_COLUMN_WIDTH_DP = 120
    }
}
