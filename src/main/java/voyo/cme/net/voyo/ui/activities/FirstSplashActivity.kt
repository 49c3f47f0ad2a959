/*
 * Shows the first splash layout and pulses its logo in an endless scale animation, which is
 * cancelled when the activity is destroyed.
 */
package voyo.cme.net.voyo.ui.activities

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import voyo.cme.net.voyo.R

class FirstSplashActivity : AppCompatActivity() {

    private var logoAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_splash)

        animateLogo()
    }

    override fun onDestroy() {
        // The animator repeats forever, so it is stopped here; otherwise it would keep running and
        // keep holding the logo view.
        logoAnimator?.cancel()
        super.onDestroy()
    }

    /**
     * Pulses the logo between its current size and 1.2x until the screen is destroyed; each 310 ms
     * leg reverses, so one full pulse takes 620 ms.
     */
    fun animateLogo() {

        // Only end values are given, so each leg runs from the view's current scale to 1.2 on both
        // axes.
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2F)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2F)

        val objAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.first_splash_logo) as ImageView, pvhX, pvhY)
        objAnimator.apply {
            duration = 310L
            interpolator = FastOutSlowInInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
        logoAnimator = objAnimator
    }

}
