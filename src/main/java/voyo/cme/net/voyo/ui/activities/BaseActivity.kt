package voyo.cme.net.voyo.ui.activities

import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.franmontiel.localechanger.LocaleChanger

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Base of every screen: each one is shown in the locale chosen in LanguageActivity and with the
 * Calligraphy default font.
 */
abstract class BaseActivity : AppCompatActivity() {

    val isConnected: Boolean
        get() {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocaleChanger.configureBaseContext(newBase)))
    }

    /**
     * Up closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
