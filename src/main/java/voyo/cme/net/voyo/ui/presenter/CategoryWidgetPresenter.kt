/*
 * Binds Product items into rows that use the item_linear layout, putting the product title in
 * titleTextView and loading its poster with Glide. Every view type gets the same layout and the
 * same plain ViewHolder. The only position-dependent work is the start margin: the item at
 * position 0 gets a leading margin and every other item gets none. Items that are not a Product,
 * or holders of another type, are ignored. The class is open, so subclasses can override any of
 * these steps.
 */
package voyo.cme.net.voyo.ui.presenter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalvirel.gridwidget.GridWidgetPresenter

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

open class CategoryWidgetPresenter: GridWidgetPresenter {
    override fun getViewHolderInstance(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view = view)
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_linear
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if(gridItem is Product && holder is CategoryWidgetPresenter.ViewHolder) {
            // Holders are recycled, so the else branch resets the margin to 0; without it, a
            // holder first bound at position 0 would keep its leading margin at any later
            // position.
            if(position == 0) {
                // Stays 0 if the resources can't be reached; getDimension returns pixels as a
                // float that toInt truncates, e.g. 16.5 becomes 16.
                var padding = 0
                holder.itemView?.context?.resources?.let {
                    padding = it.getDimension(R.dimen.grid_margin_horizontal).toInt()
                }
                // The margin is only touched when the params are RecyclerView.LayoutParams; any
                // other params type is left unchanged.
                if(holder.itemView.layoutParams is RecyclerView.LayoutParams) {
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginStart = padding
                }
            } else {
                if(holder.itemView.layoutParams is RecyclerView.LayoutParams) {
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginStart = 0
                }
            }
            holder.itemView?.run {
                findViewById<TextView>(R.id.titleTextView)?.run {
                    text = gridItem.title
                }
            }
            // The same drawable serves as placeholder and error image, so a missing or failing
            // poster still shows an empty cover. centerCrop fills the cell, and
            // DiskCacheStrategy.ALL keeps both the source and the cropped result on disk.
            Glide.with(holder.itemView.context)
                    .load(gridItem.posterImage)
                    .centerCrop()
                    .error(R.drawable.empty_cover_potrait)
                    .placeholder(R.drawable.empty_cover_potrait)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.itemView?.findViewById<ImageView>(R.id.coverImageView))
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
