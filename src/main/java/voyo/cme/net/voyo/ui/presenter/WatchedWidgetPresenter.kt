/*
 * Extends CategoryWidgetPresenter to add a watched-progress bar to its cells, using the
 * item_watched layout. The parent fills the cell first, then this class sets watchedIndicator from
 * watchedPercentage on holders of the parent's ViewHolder type.
 */
package voyo.cme.net.voyo.ui.presenter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product

class WatchedWidgetPresenter() : CategoryWidgetPresenter() {

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        // The parent's binding runs before the progress bar is set. If the layout has no
        // watchedIndicator, the safe calls skip the progress steps.
        super.fillViewHolderViews(gridItem, holder, position)
        if (gridItem is Product) {
            if (holder is CategoryWidgetPresenter.ViewHolder) {
                holder?.itemView?.findViewById<View>(R.id.watchedIndicator)?.let {
                    (it as ProgressBar).progress = calculateWatchProgress(gridItem.watchedPercentage)
                }

                holder?.itemView?.findViewById<View>(R.id.watchedIndicator)?.let {
                    (it as ProgressBar).invalidate()
                }
            }
        }
    }

    /**
     * Returns the percentage unchanged, so 75 shows as 75 on the bar.
     */
    private fun calculateWatchProgress(percentage: Int): Int {
        return percentage
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_watched
    }
}
