/*
 * Binds Product items into item_grid cells in the same way as the favourites grid. The title goes
 * into titleTextView, and Glide loads the poster with the empty-cover drawable as placeholder and
 * error image. The difference is that this class caches only the decoded result on disk.
 */
package voyo.cme.net.voyo.ui.presenter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

/**
 * This class has the same simple name as the library interface it implements, so the supertype is
 * written fully qualified.
 */
class GridWidgetPresenter: com.dalvirel.gridwidget.GridWidgetPresenter {
    override fun getViewHolderInstance(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view = view)
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_grid
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if(gridItem is Product && holder is ViewHolder) {
            holder.itemView?.run {
                findViewById<TextView>(R.id.titleTextView)?.run {
                    text = gridItem.title
                }
            }
            // DiskCacheStrategy.RESULT stores only the transformed image and not the source,
            // unlike the ALL strategy used by the favourites grid.
            Glide.with(holder.itemView?.context)
                    .load(gridItem.posterImage)
                    .dontAnimate()
                    .error(R.drawable.empty_cover_potrait)
                    .placeholder(R.drawable.empty_cover_potrait)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.itemView?.findViewById<ImageView>(R.id.coverImageView))
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
