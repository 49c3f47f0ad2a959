/*
 * Shows one web page in a WebView under a toolbar that has an up arrow and a custom title. Callers
 * start it through openActivity. That method puts the URL and title into intent extras, which
 * onCreate reads back before loading the page.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import voyo.cme.net.voyo.R

class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val url = intent.getStringExtra(ARG_URL)
        val title = intent.getStringExtra(ARG_TITLE)

        findViewById<TextView>(R.id.toolbar_title).text = title

        // Overview mode opens the page zoomed out so its content fits the view's width.
        val webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.loadWithOverviewMode = true

        // Devices that need software rendering for the web view
        val model = Build.PRODUCT
        val chipsets = arrayOf("starqltesq", "star2qltesq", "starqlteue", "star2qlteue")
        // Build.PRODUCT must match a listed value exactly. All other devices keep the WebView's
        // default layer type.
        if (chipsets.contains(model)) {
            findViewById<WebView>(R.id.webview).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the screen. Every item, including this one, is still passed on
            // to the base handler.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * These extra keys link openActivity to onCreate. They can be reassigned only inside this
         * companion, and changing one changes both sides together.
         */
        var ARG_URL = "WebActivity.URL"
            private set
        var ARG_TITLE = "WebActivity.TITLE"
            private set

        @JvmStatic fun openActivity(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(ARG_URL, url)
            intent.putExtra(ARG_TITLE, title)
            ContextCompat.startActivity(context, intent, null)
        }
    }

}
