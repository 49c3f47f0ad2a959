/*
 * The two methods toggle the logo and title views as a pair, and each lookup is null-safe, so a
 * layout lacking either view is left as it is.
 */
package voyo.cme.net.voyo.ui.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import voyo.cme.net.voyo.R

/**
 * A screen whose toolbar shows either the app logo (toolbar_icon) or a title (toolbar_title).
 */
abstract class BaseLogoTitleActivity : BaseActivity() {

    /**
     * Subclasses may override either method.
     */
    open fun setTitleAndHideAppLogo(title: String) {
        findViewById<ImageView>(R.id.toolbar_icon)?.visibility = View.GONE
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title)?.text = title
    }

    open fun setAppLogoAndHideTitle() {
        findViewById<ImageView>(R.id.toolbar_icon)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
    }
}
