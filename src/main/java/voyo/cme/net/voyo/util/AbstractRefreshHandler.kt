/*
 * Runs onRefresh after a delay that a subclass computes, on the Looper of the thread that created
 * it; unregister cancels every pending post.
 */
package voyo.cme.net.voyo.util

import android.os.Handler

abstract class AbstractRefreshHandler(onRefresh: () -> Unit) {
    private val refreshHandler = Handler()
    private val refreshRunnable = Runnable { onRefresh.invoke() }

    fun unregister() {
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    protected fun postDelayed(delay: Long) {
        refreshHandler.postDelayed(refreshRunnable, delay)
    }
}
