/*
 * Default presenter that renders LazyGridItem objects into item_grid_lazy using a single view
 * type. It relies on the interface's default getItemViewType of 0.
 */
package com.dalvirel.gridwidget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

open class LazyGridWidgetPresenter : GridWidgetPresenter {

    /**
     * Plain holder, and views are looked up by id on each bind.
     */
    class LazyViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getViewHolderLayout(viewType: Int): Int = R.layout.item_grid_lazy

    override fun getViewHolderInstance(view: View, viewType: Int): LazyViewHolder {
        return LazyViewHolder(view)
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        // Other item or holder types are skipped without clearing, so a recycled holder keeps its
        // old content.
        if (gridItem is LazyGridItem ) {
            if (holder is LazyViewHolder) {
                // Safe calls mean a layout lacking one of these ids just leaves that field unset.
                holder.itemView?.findViewById<ImageView>(R.id.coverImageView)?.setImageDrawable(gridItem.getGridItemCoverDrawable())
                holder.itemView?.findViewById<TextView>(R.id.titleTextView)?.text = gridItem.getGridItemTitle()
                holder.itemView?.findViewById<TextView>(R.id.subtitleTextView)?.text = gridItem.getGridItemSubtitle()
            }
        }
    }
}
