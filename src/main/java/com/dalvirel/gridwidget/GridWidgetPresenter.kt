package com.dalvirel.gridwidget

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View

interface GridWidgetPresenter {

    @LayoutRes
    fun getViewHolderLayout(viewType: Int): Int

    fun getViewHolderInstance(view: View, viewType: Int): RecyclerView.ViewHolder

    /**
     * This function is responsible for providing an integer that identifies the type of item at a given position
     * the viewType param sent to getViewHolderInstance here will be the same type returned
     */
    fun getItemViewType(position: Int, gridItem: Any?): Int {
        // Default: every item shares view type 0, so one layout and one view holder kind.
        return 0
    }

    /**
     * The adapter always passes the item at the bound position, so gridItem is non-null there.
     */
    fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int)

}
