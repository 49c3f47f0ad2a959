/*
 * Binds Product items into grid cells that use the item_grid_fav layout, with the same layout and
 * holder for every view type. The title goes into titleTextView. Glide loads the poster into
 * coverImageView with no animation, using the empty-cover drawable both while loading and on
 * failure, and caching with DiskCacheStrategy.ALL. Items that are not a Product are skipped.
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

class FavouritesPresenter: GridWidgetPresenter {
    override fun getViewHolderInstance(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view = view)
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_grid_fav
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if(gridItem is Product && holder is ViewHolder) {
            holder.itemView?.run {
                findViewById<TextView>(R.id.titleTextView)?.run {
                    text = gridItem.title
                }
            }
            // No crop is requested here, so the poster's scaling comes from the ImageView's own
            // settings in the layout.
            Glide.with(holder.itemView?.context)
                    .load(gridItem.posterImage)
                    .dontAnimate()
                    .error(R.drawable.empty_cover_potrait)
                    .placeholder(R.drawable.empty_cover_potrait)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.itemView?.findViewById<ImageView>(R.id.coverImageView))
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
