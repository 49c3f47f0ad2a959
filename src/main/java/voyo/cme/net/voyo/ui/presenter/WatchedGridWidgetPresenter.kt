/*
 * Fills watched-content grid cells with a title, a progress bar of how much was watched, and a
 * poster loaded by Glide into item_grid_watched. calculateWatchProgress returns the percentage
 * unchanged, so the bar receives watchedPercentage as is, clamped by ProgressBar to its range.
 * Items that are not Product, or holders of another type, are skipped.
 */
package voyo.cme.net.voyo.ui.presenter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalvirel.gridwidget.GridWidgetPresenter
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

class WatchedGridWidgetPresenter() : GridWidgetPresenter {

    override fun getItemViewType(position: Int, gridItem: Any?): Int {
        return super.getItemViewType(position, gridItem)
    }

    override fun getViewHolderInstance(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (gridItem is Product) {
            if (holder is ViewHolder) {
                holder?.itemView?.findViewById<View>(R.id.titleTextView)?.let {
                    (it as TextView).setText(gridItem.title)
                }


                // For example, a watchedPercentage of 40 sets the progress to 40 of the bar's
                // maximum.
                holder?.itemView?.findViewById<View>(R.id.watchedIndicator)?.let {
                    (it as ProgressBar).progress = calculateWatchProgress(gridItem.watchedPercentage)
                }

                // invalidate asks the bar to redraw with the new value.
                holder?.itemView?.findViewById<View>(R.id.watchedIndicator)?.let {
                    (it as ProgressBar).invalidate()
                }
                // No transform is requested, so the cropping follows the ImageView's scaleType.
                // The placeholder and error image are the same drawable.
                Glide.with(holder?.itemView?.context)
                        .load(gridItem.posterImage)
                        .dontAnimate()
                        .error(R.drawable.empty_cover_potrait)
                        .placeholder(R.drawable.empty_cover_potrait)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder?.itemView?.findViewById(R.id.coverImageView) as ImageView?)
            }
        }
    }

    /**
     * Identity mapping: the input percentage is the progress value.
     */
    private fun calculateWatchProgress(percentage: Int): Int {
        return percentage
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_grid_watched
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
