package voyo.cme.net.voyo.ui.activities

import android.support.v4.widget.NestedScrollView
import android.view.View

import kotlin.concurrent.fixedRateTimer

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.FindProductListener
import voyo.cme.net.voyo.util.ProductNode

/**
 * Near the end of an item: when a next episode exists, shows the end screen with it and starts the
 * countdown to it, one CountDownRunnable a second. Without one the player closes at the end.
 */
internal class ShowEndScreenRunnable(private val activity: MoviePlayerActivity) : Runnable {

    override fun run() {
        activity.findNextEpisode(object : FindProductListener {
            override fun productFound(product: ProductNode) {
                activity.countDownInProgress = true
                activity.findViewById<NestedScrollView>(R.id.ending_view).visibility = View.VISIBLE
                activity.showCancelNextEpisodeButton()
                activity.changeInfo(product.data)
                activity.checkEndTask = fixedRateTimer("count-down", false, 0L, 1000L) {
                    activity.countDown()
                }
            }

            override fun productNotFound(e: Exception?) {
            }
        })
    }
}
