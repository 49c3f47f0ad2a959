/*
 * Entry screen offering sign in, sign up and skip. Sign in always opens LoginActivity. What sign
 * up does depends on the build flavor: HR swaps the logo and hides the button, BG opens a web
 * page, and any other flavor opens RegistrationActivity. Skip depends on whether the launching
 * intent carries the FROM_SPLASH extra: with it the screen goes on to home, otherwise it just
 * closes and returns to the screen below.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import kotlinx.android.synthetic.main.activity_logreg.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.Utils

class LogRegActivity : BaseActivity() {

    companion object {
        /**
         * Only the presence of this extra is checked, never its value.
         */
        val FROM_SPLASH = "FROMSPLASH"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logreg)

        // The toolbar shows neither an up arrow, a home icon nor a title on this screen.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        button_sign_in.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        when {
            // Flavors are checked in order and the first match wins; the HR and BG branches differ
            // from the default only in the logo and the sign-up button.
            Utils.isFlavorHR() -> {
                image_logo.setImageDrawable(resources.getDrawable(R.drawable.logo_sign_in))
                // INVISIBLE rather than GONE keeps the button's space in the layout, and no
                // listener is set for it in this branch.
                button_sign_up.visibility = View.INVISIBLE
            }
            Utils.isFlavorBG() -> {
                button_sign_up.setOnClickListener {
                    // ACTION_VIEW hands the sign-up address to whatever app handles web links,
                    // such as a browser.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://signup.example/register")));
                }
            }
            else -> {
                button_sign_up.setOnClickListener {
                    startActivity(Intent(this, RegistrationActivity::class.java))
                }
            }
        }

        button_skip.setOnClickListener {
            if (intent.hasExtra(FROM_SPLASH)) {
                startHomeWithoutHistory()
            } else {
                // back button
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun startHomeWithoutHistory() {
        val intent = Intent(this, HomeActivity::class.java)
        // If a HomeActivity is already in the task, everything above it, this screen included, is
        // cleared. This screen finishes either way, so Back from home does not return to it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }
}
