/*
 * Binds Product items into live-TV grid cells: the grid widget takes the item_live_tv layout,
 * wraps each view in a LiveTvViewHolder, and fillViewHolderViews hands every Product to bind. bind
 * writes the channel title, shows or hides the current-show section depending on whether the
 * product has a directChild, and starts a Glide load of the logo into headerIcon. Items that are
 * not Product, or holders of another type, are left untouched.
 */
package voyo.cme.net.voyo.ui.presenter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target
import com.dalvirel.gridwidget.GridWidgetPresenter
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

class LiveTvPresenter(val context: Context) : GridWidgetPresenter {

    override fun getItemViewType(position: Int, gridItem: Any?): Int {
        return super.getItemViewType(position, gridItem)
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is LiveTvViewHolder) {
            if (gridItem is Product) {
                // RecyclerView will not return this holder to its recycle pool for reuse at
                // another position while the flag is false.
                holder.setIsRecyclable(false)
                holder.bind(gridItem)
            }
        }
    }

    override fun getViewHolderInstance(view: View, viewType: Int): RecyclerView.ViewHolder {
        return LiveTvViewHolder(view)
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_live_tv
    }

    class LiveTvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The returned Glide target would let a caller clear the pending logo load, but
         * fillViewHolderViews discards it.
         */
        fun bind(product: Product): Target<GlideDrawable>? {
            with(itemView) {
                val headerTitle = itemView.findViewById(R.id.headerTitle) as TextView
                headerTitle.text = product.title
                val currentShow = product.directChild
                // Both branches set the section's visibility explicitly, so the result never
                // depends on what the view showed before.
                if (currentShow == null) {
                    hideCurrentShowViews()
                } else {
                    initCurrentShowViews(currentShow)
                }
                // Inside with(itemView), this is the item view. RESULT caches the fit-centered
                // logo on disk rather than the downloaded source.
                return Glide.with(this?.context)
                        .load(product.logoUrl)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(itemView.findViewById(R.id.headerIcon) as ImageView)
            }
        }

        /**
         * The child product supplies every field here. ProgressBar clamps progressPercentage to
         * its own range, so a value such as 120 shows as full.
         */
        private fun initCurrentShowViews(currentShow: Product) {
            with(itemView) {
                (findViewById(R.id.currentContainer) as LinearLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.progressContainer).visibility = View.VISIBLE
                (findViewById(R.id.currentTitle) as TextView).text = currentShow.title
                (findViewById(R.id.currentDescription) as TextView).text = currentShow.description
                (findViewById(R.id.startTime) as TextView).text = currentShow.startTime
                (findViewById(R.id.endTime) as TextView).text = currentShow.endTime
                (findViewById(R.id.progress) as ProgressBar).progress = currentShow.progressPercentage
            }

        }

        /**
         * GONE rather than INVISIBLE, so the hidden containers take no layout space and the header
         * alone sizes the cell.
         */
        private fun hideCurrentShowViews() {
            with(itemView) {
                (findViewById(R.id.currentContainer) as LinearLayout).visibility = View.GONE
                findViewById<View>(R.id.progressContainer).visibility = View.GONE
            }
        }
    }
}
