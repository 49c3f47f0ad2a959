/*
 * Shows a banner in one of three states (live now, coming soon with a date, finished), or hides
 * it. The layout is inflated into the view once. Each show method then makes the banner visible,
 * sets whether the header shows, sets the main text and picks the background gradient. Only the
 * coming-soon state keeps the header visible.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import voyo.cme.net.voyo.R

class LiveBanner @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // With attachToRoot true, the layout's children become children of this view, so the show
        // methods can find them with findViewById. The casts need liveBannerTextHeader and
        // liveBannerTextMain to be TextViews.
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner, this, true)
    }

    fun showLiveNow() {
        visibility = View.VISIBLE
        (findViewById<View>(R.id.liveBannerTextHeader) as TextView).visibility = View.GONE
        (findViewById<View>(R.id.liveBannerTextMain) as TextView).text = context.resources.getString(R.string.live_stream_running)
        background = context.resources.getDrawable(R.drawable.live_banner_gradient_active)
    }

    /**
     * The date goes into the main text as given; a null date leaves that text empty.
     */
    fun showComingSoon(date: String?) {
        visibility = View.VISIBLE
        (findViewById<View>(R.id.liveBannerTextHeader) as TextView).visibility = View.VISIBLE
        (findViewById<View>(R.id.liveBannerTextHeader) as TextView).text = context.resources.getString(R.string.live_stream_coming_soon)
        (findViewById<View>(R.id.liveBannerTextMain) as TextView).text = date
        background = context.resources.getDrawable(R.drawable.live_banner_gradient_active)
    }

    fun showFinished() {
        visibility = View.VISIBLE
        (findViewById<View>(R.id.liveBannerTextHeader) as TextView).visibility = View.GONE
        (findViewById<View>(R.id.liveBannerTextMain) as TextView).text = context.resources.getString(R.string.live_stream_finished)
        // Only the finished state uses the inactive gradient; live and coming soon share the
        // active one.
        background = context.resources.getDrawable(R.drawable.live_banner_gradient_inactive)
    }

    fun hide() {
        // GONE frees the banner's layout space; any show method makes it visible again.
        visibility = View.GONE
    }

}
