/*
 * Signs the user in through a web page shown in a WebView. Cookies are cleared first and the login
 * URL is loaded. The first navigation whose URL carries a code query parameter is stopped and
 * handed to login. login exchanges the code through the repository and, when a session comes back,
 * stores the user, profile and login type, then finishes with RESULT_OK.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.LocalServerInterceptor
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

/**
 * RO: signs in at the operator Orange in a web view; the code its login redirects with is turned
 * into a session by the service.
 */
class OrangeLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.sign_in)

        // A previous operator session must not sign the next user in.
        Utils.clearCookies(this)
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A URL without a code loads normally because false is returned; a URL with a code
                // is not loaded, and its code goes to login.
                val code = Uri.parse(url).getQueryParameter("code") ?: return false
                login(code)
                return true
            }
        }
        // The login URL from the resources goes through LocalServerInterceptor.redirect before it
        // is loaded.
        webView.loadUrl(LocalServerInterceptor.redirect(getString(R.string.oro_login_url)))
    }

    private fun login(code: String) {
        VoyoService.INSTANCE.voyoRepository.loginOrange(code).observe(this, Observer { resource ->
            val response = resource?.firstResponse
            // A SUCCESS answer that has no session, or an empty one, is treated as a failure.
            if (resource?.status == Resource.Status.SUCCESS && response != null && response.getSession().isNotEmpty()) {
                VoyoApplication.loginUser(response.getSession())
                VoyoApplication.updateUserProfile(response.result.username)
                VoyoApplication.updateLoginType(Prefs.LOGIN_ORANGE)
                setResult(RESULT_OK)
                finish()
            } else {
                // The server's errorMsg is shown when present, otherwise the exception's message.
                Utils.showError(this, findViewById(R.id.webview), response?.result?.errorMsg ?: resource?.exception?.message)
            }
        })
    }
}
