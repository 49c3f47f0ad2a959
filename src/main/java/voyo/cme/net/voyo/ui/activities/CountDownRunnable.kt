package voyo.cme.net.voyo.ui.activities

import android.widget.TextView

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.FindProductListener
import voyo.cme.net.voyo.util.ProductNode

/**
 * One second of the next-episode countdown; at zero the next episode's access is checked and it
 * plays. Does nothing once the countdown was cancelled.
 */
internal class CountDownRunnable(private val activity: MoviePlayerActivity) : Runnable {

    override fun run() {
        if (!activity.countDownInProgress) return
        activity.findViewById<TextView>(R.id.pause_screen_state).text =
                activity.getString(R.string.player_next_episode_in, Math.max(activity.seconds, 0))
        if (activity.seconds-- > 0) return

        activity.checkEndTask?.cancel()
        activity.countDownInProgress = false
        activity.findNextEpisode(object : FindProductListener {
            override fun productFound(product: ProductNode) = activity.callNextEpisodeAccess(product)

            override fun productNotFound(e: Exception?) {
            }
        })
    }
}
