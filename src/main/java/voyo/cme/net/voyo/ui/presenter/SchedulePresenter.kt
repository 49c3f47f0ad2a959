/*
 * Presents EPG schedule entries and marks the show now airing through its view type.
 * getItemViewType returns TYPE_CURRENT when the product's active.on is true, and
 * getViewHolderInstance passes that type to ScheduleViewHolder, whose init applies the
 * current-show styling once. Both types share item_epg_show, so the styling differs only by that
 * init, while bind fills the same fields for every entry.
 */
package voyo.cme.net.voyo.ui.presenter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dalvirel.gridwidget.GridWidgetPresenter
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

class SchedulePresenter(val context: Context) : GridWidgetPresenter {

    companion object {
        val TYPE_DEFAULT = 0
        var TYPE_CURRENT = 1
            private set
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ScheduleViewHolder) {
            if (gridItem is Product) {
                holder?.bind(gridItem)
            }
        }
    }

    override fun getViewHolderInstance(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ScheduleViewHolder(view, viewType)
    }

    override fun getItemViewType(position: Int, gridItem: Any?): Int {
        if (gridItem is Product) {
            // A null active, or on being null or false, falls through to TYPE_DEFAULT; for example
            // active.on = null gives 0.
            gridItem.active?.let { active ->
                if (active.on == true) {
                    return TYPE_CURRENT
                }
            }
        }
        return TYPE_DEFAULT
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_epg_show
    }

    /**
     * Omitting viewType builds a default-styled holder.
     */
    class ScheduleViewHolder(itemView: View, viewType: Int = TYPE_DEFAULT) : RecyclerView.ViewHolder(itemView) {
        /**
         * This styling is applied only at creation and bind never undoes it. That holds because
         * RecyclerView reuses a holder only for items of the same view type, so a current-styled
         * holder is never handed a default entry.
         */
        init {
            if (viewType == TYPE_CURRENT) {
                itemView.findViewById<View>(R.id.progressContainer).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.currentText).visibility = View.VISIBLE
                itemView.context.let {
                    (itemView.findViewById(R.id.time) as TextView).setTextColor(it.resources.getColor(R.color.accent))
                }
                itemView.setBackgroundResource(R.color.colorAccent_10)
            }
        }

        /**
         * startTime goes to both the time label and the startTime field. Progress is written for
         * every entry, whatever its type.
         */
        fun bind(show: Product) {
            with(itemView) {
                val startTime = show.startTime
                val endTime = show.endTime
                (itemView.findViewById(R.id.time) as TextView).text = startTime
                (itemView.findViewById(R.id.title) as TextView).text = show.title
                (itemView.findViewById(R.id.description) as TextView).text = show.description
                (itemView.findViewById(R.id.startTime) as TextView).text = startTime
                (itemView.findViewById(R.id.endTime) as TextView).text = endTime
                (itemView.findViewById(R.id.progress) as ProgressBar).progress = show.progressPercentage
            }
        }
    }
}
