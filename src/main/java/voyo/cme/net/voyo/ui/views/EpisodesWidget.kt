/*
 * Episode list section that expands under a clickable header and loads its contents on demand. The
 * first header tap with no data disables clicks, swaps the dropdown arrow for a fading-in spinner
 * and asks buttonListener to fetch episodes for productId. The caller must then answer with
 * setEpisodes, setEpisodesAndExpand or clearEpisodes, each of which re-enables clicks and restores
 * the arrow. Expanding and collapsing rotate the arrow, and setting buttonListener installs a new
 * EpisodesPresenter that carries it.
 */
package voyo.cme.net.voyo.ui.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dalvirel.expandablelist.ExpandableListWidget

import net.cachapa.expandablelayout.util.FastOutSlowInInterpolator

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.presenter.EpisodesPresenter

class EpisodesWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : com.dalvirel.expandablelist.ExpandableListWidget(context, attrs, defStyleAttr) {

    /**
     * Each assignment replaces the presenter with a new EpisodesPresenter holding this listener,
     * including when the listener is null.
     */
    var buttonListener: EpisodesWidget.EventListener? = null
        set(value) {
            field = value
            setDefaultPresenterWithListener(value)
        }
    /**
     * Passed unchanged to onClickHeaderInit, and stays 0 until the caller sets it.
     */
    var productId = 0

    init {
        // Chooses episodes_header as the header layout, which holds the dropdown icon, spinner and
        // title that this class looks up by id.
        headerViewLayoutId = R.layout.episodes_header
        initExpandableLayout()
        initHeaderClickListener()
    }

    private fun initHeaderClickListener() {
        headerListener = object : ExpandableListWidget.EventListener {
            override fun onExpanding() {
                animateRotation(findViewById(R.id.episodesSectionDropdownIcon), 0f, 180f)
            }

            override fun onCollapsing() {
                animateRotation(findViewById(R.id.episodesSectionDropdownIcon), 180f, 0f)
            }

            override fun onHeaderClickWithNoData() {
                // Blocks further header taps until a result call re-enables them. isClickable and
                // showAnimatedLoading here refer to the widget, while the listener argument needs
                // this@EpisodesWidget because this is the anonymous object.
                isClickable = false
                showAnimatedLoading()
                buttonListener?.onClickHeaderInit(this@EpisodesWidget, productId)
            }
        }
    }

    private fun initExpandableLayout() {
        interpolator = FastOutSlowInInterpolator()
    }

    private fun setDefaultPresenterWithListener(buttonClickListener: EpisodesWidget.EventListener?) {
        this.presenter = EpisodesPresenter(buttonClickListener)
    }

    private fun showAnimatedLoading() {
        // Made visible before it fades in from alpha 0, while the arrow fades out over the same
        // 300 ms.
        findViewById<ProgressBar>(R.id.episodesSectionLoadingIcon).visibility = View.VISIBLE
        animateAlpha(findViewById<ImageView>(R.id.episodesSectionDropdownIcon), 1f, 0f)
        animateAlpha(findViewById<ProgressBar>(R.id.episodesSectionLoadingIcon), 0f, 1f)
    }

    private fun hideAnimatedLoading() {
        // The bar is hidden at once and its alpha animated down to 0, the value
        // showAnimatedLoading starts from, while the arrow fades back to 1.
        findViewById<ProgressBar>(R.id.episodesSectionLoadingIcon).visibility = View.GONE
        animateAlpha(findViewById<ProgressBar>(R.id.episodesSectionLoadingIcon), 1f, 0f)
        animateAlpha(findViewById<ImageView>(R.id.episodesSectionDropdownIcon), 0f, 1f)
    }

    fun setHeaderTitle(title: String) {
        findViewById<TextView>(R.id.episodesSectionTitle).text = title
    }

    fun clearEpisodes() {
        clearList()
        isClickable = true
        hideAnimatedLoading()
    }

    fun setEpisodes(episodes: List<Any>) {
        setItems(episodes);
        isClickable = true
        hideAnimatedLoading()
    }

    fun setEpisodesAndExpand(episodes: List<Any>) {
        setItemsAndExpand(episodes)
        isClickable = true
        hideAnimatedLoading()
    }

    private fun animateRotation(target: View, from: Float, to: Float) {
        val animator = ObjectAnimator.ofFloat(target, "rotation", from, to)
        animator.duration = 300L
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    private fun animateAlpha(target: View, from: Float, to: Float) {
        val animator = ObjectAnimator.ofFloat(target, "alpha", from, to)
        animator.duration = 300L
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    interface EventListener {
        fun onClickHeaderInit(widget: EpisodesWidget, productId: Int)
        fun onClickPlay(itemView: EpisodesPresenter.ChildViewHolder, product: Product)
    }
}
