/*
 * Draws image overlays over a video and keeps them in step with playback without querying the
 * player. changePlayerStatus records a position and the uptime at that moment, and currentTime
 * extrapolates from both while not paused. update shows each overlay whose timing contains that
 * time, sets its alpha from the fade lengths and lays it out. It then reposts itself every TICK_MS
 * while playing. reset and detaching from the window cancel the pending tick.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide

import voyo.cme.net.voyo.api.jsonrpc.MediaOverlay

/**
 * Product placement over the video (CZ): each overlay image shows at its position and size while
 * the playback time is inside one of its timings, fading in and out. It follows the player's
 * position and stops with it.
 */
class ProductPlacementWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each overlay paired with the ImageView created for it, in the order given to
     * setMediaOverlay.
     */
    private val overlays = ArrayList<Pair<MediaOverlay, ImageView>>()
    private val ticker = Handler()
    private val tick = Runnable { update() }
    /**
     * Seconds at the last changePlayerStatus call; startedAt holds the uptime in milliseconds at
     * that call.
     */
    private var positionSec = 0f
    private var startedAt = 0L
    private var paused = true

    fun setMediaOverlay(mediaOverlays: List<MediaOverlay>) {
        // Drops the previous images and any pending tick before the new set is added.
        reset()
        for (overlay in mediaOverlays) {
            val image = ImageView(context)
            // Hidden until update finds a timing that contains the current time.
            image.visibility = View.GONE
            addView(image)
            Glide.with(context).load(overlay.url).fitCenter().into(image)
            overlays.add(Pair(overlay, image))
        }
        update()
    }

    fun changePlayerStatus(paused: Boolean, positionSec: Int, durationSec: Int) {
        this.paused = paused
        this.positionSec = positionSec.toFloat()
        // Restarting the clock on every call means seeks and pauses simply replace the reference
        // point.
        startedAt = SystemClock.uptimeMillis()
        update()
    }

    fun reset() {
        ticker.removeCallbacks(tick)
        overlays.clear()
        removeAllViews()
    }

    /**
     * Example: position 10 s reported 1.5 s ago while playing gives 11.5. When paused, the
     * reported position is returned as is.
     */
    private fun currentTime() = if (paused) positionSec else positionSec + (SystemClock.uptimeMillis() - startedAt) / 1000f

    private fun update() {
        // Clears any queued tick first, so calls from changePlayerStatus never leave two loops
        // running.
        ticker.removeCallbacks(tick)
        val time = currentTime()
        for ((overlay, image) in overlays) {
            // Start is inclusive and end exclusive, and the first matching timing wins. Overlays
            // with no timing list stay hidden.
            val timing = overlay.timing?.firstOrNull { time >= it.start && time < it.end }
            if (timing == null) {
                image.visibility = View.GONE
                continue
            }
            // Alpha rises from 0 at start over fadeIn seconds and falls to 0 at end over fadeOut
            // seconds. A zero fade means full opacity on that side. Example: start 10, end 20,
            // fadeIn 2, fadeOut 4 at time 11 gives min(0.5, 2.25) = 0.5.
            val fadeIn = if (timing.fadeIn > 0) (time - timing.start) / timing.fadeIn else 1f
            val fadeOut = if (timing.fadeOut > 0) (timing.end - time) / timing.fadeOut else 1f
            image.alpha = Math.min(1f, Math.min(fadeIn, fadeOut))
            image.visibility = View.VISIBLE
            // Position and size are fractions of the widget.
            val size = (overlay.size * width).toInt()
            image.layoutParams = LayoutParams(size, size).apply {
                leftMargin = ((overlay.position?.x ?: 0f) * width).toInt()
                topMargin = ((overlay.position?.y ?: 0f) * height).toInt()
            }
        }
        // Ticking stops when paused or with no overlays; changePlayerStatus restarts it through
        // update.
        if (!paused && overlays.isNotEmpty()) {
            ticker.postDelayed(tick, TICK_MS)
        }
    }

    override fun onDetachedFromWindow() {
        ticker.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TICK_MS = 200L
    }
}
