/*
 * Sends each launch to the next screen, then finishes itself. A launch with a data URI goes to
 * movie detail. Any other launch goes to LogRegActivity or HomeActivity, depending on the stored
 * first-run flag and login state.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import voyo.cme.net.voyo.VoyoApplication

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.data != null) {
            startDetailActivity(intent.data)
        } else {
            startHomeActivity()
        }
        finish()
    }

    private fun startDetailActivity(data: Uri) {
        val uri = Uri.parse(data.toString())
        // A link without a numeric product_id opens the app as a launch does.
        val movieId = uri.getQueryParameter("product_id")?.toIntOrNull()
        if (movieId != null) MovieDetailActivity.openActivity(this, movieId) else startHomeActivity()
    }

    private fun startHomeActivity() {
        val intent: Intent
        // The first-run flag is cleared as soon as it is read. A second launch therefore depends
        // only on login state, even if the user left without logging in. A null prefs object
        // counts as not first run.
        if (VoyoApplication.prefs?.isFirstRun == true || !VoyoApplication.isUserLogged()) {
            intent = Intent(this, LogRegActivity::class.java)
            intent.putExtra(LogRegActivity.FROM_SPLASH, true)
            VoyoApplication.prefs?.isFirstRun = false
        } else {
            intent = Intent(this, HomeActivity::class.java)
        }
        startActivity(intent)
    }
}
