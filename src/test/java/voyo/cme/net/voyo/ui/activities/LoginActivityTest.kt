/*
 * Drives the sign-in screen through its UI and checks the outcome against ApiServer's answers and
 * the session state in VoyoApplication. Each test reaches LoginActivity either directly with start
 * or from LogRegActivity through next. It types into the email and password fields with
 * signInWith, then waits with waitFor before asserting, because the server's answer arrives later.
 * The snackbarText helper at the end is also used by the detail-screen tests in this package.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.util.Prefs

class LoginActivityTest : AppTest() {

    /**
     * Types into both fields and presses the button as a user would, so the activity's own request
     * path is exercised rather than a direct repository call.
     */
    private fun LoginActivity.signInWith(email: String, password: String) {
        findViewById<EditText>(R.id.email).setText(email)
        findViewById<EditText>(R.id.password).setText(password)
        findViewById<View>(R.id.email_sign_in_button).performClick()
    }

    @Test
    fun refusedPairShowsTheServersErrorAndStays() {
        val logReg = start(LogRegActivity::class.java)
        logReg.findViewById<View>(R.id.button_sign_in).performClick()
        // The Sign in button of LogRegActivity must start LoginActivity; the cast fails the test
        // if another screen was opened.
        val login = next(logReg) as LoginActivity
        login.signInWith("demo@example.com", "wrong")
        // The error appears only after the server replies, so the test waits for any snackbar text
        // before comparing it.
        waitFor { login.snackbarText() != null }
        assertEquals("Wrong username or password.", login.snackbarText())
        // A refused pair must neither finish the screen nor leave a logged-in session; the test
        // checks both.
        assertFalse(login.isFinishing)
        assertFalse(VoyoApplication.isUserLogged())
    }

    @Test
    fun forgotPasswordSendsTheEmailAndShowsTheAnswer() {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.email).setText("demo@example.com")
        login.findViewById<View>(R.id.forgot_password).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { login.snackbarText() != null }
        assertEquals("We have sent instructions for a new password to your e-mail.", login.snackbarText())
    }

    @Test
    fun rightPairStoresTheSessionAndHomeShowsTheUser() {
        val login = start(LoginActivity::class.java)
        login.signInWith("demo@example.com", "demo123")
        // Finishing the screen marks a successful sign-in, so the session assertions below wait
        // for it.
        waitFor { login.isFinishing }
        assertTrue(VoyoApplication.isUserLogged())
        assertEquals("demo", VoyoApplication.username)
        assertEquals(Prefs.LOGIN_STANDARD, VoyoApplication.loginType)

        val home = next(login) as HomeActivity
        // Waits for a signed-in drawer item before reading the header, which can still show the
        // guest state while it loads.
        waitFor { home.drawerItemNames().contains("Favourites") }
        assertTrue(home.drawerItemNames().contains("Watched"))
        // The header holds the name and then the subscription line, which reads inactive for this
        // user.
        assertEquals(listOf("demo", "Subscription: inactive"), home.headerTexts())
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsSignedOut() {
        // signIn stores a session the server does not know, so HomeActivity's check of it must
        // sign the user out.
        signIn(session = "forgotten-session")
        val home = start(HomeActivity::class.java)
        waitFor { !VoyoApplication.isUserLogged() }
        // The header's first line must fall back to the guest text once the session is dropped.
        waitFor { home.headerTexts().first() == "Not signed in" }
        assertFalse(home.drawerItemNames().contains("Favourites"))
    }
}

/** The text of the snackbar the activity shows, null without one. */
fun Activity.snackbarText(): String? =
        findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

/** The drawer header's name and hint lines. */
fun HomeActivity.headerTexts(): List<String> = listOf(R.id.material_drawer_account_header_name, R.id.material_drawer_account_header_email)
        .map { findViewById<TextView>(it)?.text?.toString() ?: "" }
