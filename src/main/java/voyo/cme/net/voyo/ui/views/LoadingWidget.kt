package voyo.cme.net.voyo.ui.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.widget_loading.view.*

import voyo.cme.net.voyo.R

class LoadingWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var fadeAnimation: ValueAnimator? = null
    private var pulseAnimation: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_loading, this, true)
    }

    fun hide() {
        // Fades the overlay from 1 to 0 over the configured duration.
        val anim = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(resources.getInteger(R.integer.loading_animation_lenght).toLong())
        fadeAnimation = anim
        anim.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            loading_view.alpha = alpha
            // GONE is set only once the fade reaches 0, so the overlay stays in place while it
            // fades.
            if (alpha == 0.0f) {
                loading_view.visibility = View.GONE
                pulseAnimation?.cancel()
            }
        }
        anim.start()
    }

    fun show() {
        // A fade still running would hide the overlay again. Alpha is reset because hide() leaves
        // it at 0.
        fadeAnimation?.cancel()
        loading_view.alpha = 1.0f
        loading_view.visibility = View.VISIBLE

        // With a single target value, the scale animates from its current value to 1.2. With
        // REVERSE and INFINITE it keeps pulsing 1 → 1.2 → 1 until hide() ends it or show() starts
        // another.
        pulseAnimation?.cancel()
        val pulseAnimation = ObjectAnimator
                .ofPropertyValuesHolder(loading_logo,
                        PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.2f))
        pulseAnimation.duration = resources.getInteger(R.integer.logo_animation_beat).toLong()
        pulseAnimation.interpolator = FastOutSlowInInterpolator()
        pulseAnimation.repeatCount = ValueAnimator.INFINITE
        pulseAnimation.repeatMode = ValueAnimator.REVERSE
        pulseAnimation.start()
        this.pulseAnimation = pulseAnimation
    }
}
