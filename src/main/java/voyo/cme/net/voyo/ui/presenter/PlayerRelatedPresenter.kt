/*
 * Fills horizontal cells of related Products with a white title, a center-cropped poster and a
 * start margin on the first cell only. The grid widget creates a plain ViewHolder over
 * item_linear, and every view is looked up again on each fill instead of being cached in the
 * holder. Items that are not Product are skipped.
 */
package voyo.cme.net.voyo.ui.presenter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalvirel.gridwidget.GridWidgetPresenter
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

open class PlayerRelatedPresenter : GridWidgetPresenter {

    override fun getItemViewType(position: Int, gridItem: Any?): Int {
        return super.getItemViewType(position, gridItem)
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (gridItem is Product && holder is ViewHolder) {
            // Only the first item gets a start margin; other positions clear a recycled one. The
            // dimension falls back to 0 when no resources are reachable, and toInt truncates, e.g.
            // 24.7 becomes 24.
            if (position == 0) {
                val margin = (holder.itemView?.context?.resources?.getDimension(R.dimen.grid_margin_horizontal) ?: 0f).toInt()
                val layoutParams = (holder.itemView!!.layoutParams)
                // Layout params of any other type, or none yet, leave the margin unchanged.
                if (layoutParams is RecyclerView.LayoutParams) {
                    layoutParams.marginStart = margin
                }
            } else (holder.itemView!!.layoutParams as? RecyclerView.LayoutParams)?.marginStart = 0
            holder?.itemView?.findViewById<View>(R.id.titleTextView)?.let {
                (it as TextView).text = gridItem.title
            }

            // The text color is reset on every bind, so it does not rely on the layout's default.
            holder?.itemView?.findViewById<View>(R.id.titleTextView)?.let {
                (it as TextView).setTextColor(Color.WHITE)
            }

            // The same drawable serves as placeholder and error image, and dontAnimate swaps in
            // the poster without a crossfade. ALL keeps both the source and the cropped result on
            // disk.
            Glide.with(holder.itemView.context)
                    .load(gridItem.posterImage)
                    .centerCrop()
                    .error(R.drawable.empty_cover_potrait)
                    .placeholder(R.drawable.empty_cover_potrait)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder?.itemView?.findViewById(R.id.coverImageView) as ImageView?)

        }
    }

    /**
     * fillViewHolderViews binds only holders of this nested type.
     */
    override fun getViewHolderInstance(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_linear
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
