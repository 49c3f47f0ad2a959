/*
 * Tests LiveData-free checks of the login form in LoginActivity. It fills the email and password
 * fields with bad input, presses sign-in and checks the field error shown for each case.
 * Afterwards, the absence of snackbar text and of a logged-in user shows that no sign-in went
 * through.
 */
package com.dalvirel.login

import android.os.Looper
import android.view.View
import android.widget.EditText

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.ui.activities.LoginActivity
import voyo.cme.net.voyo.ui.activities.snackbarText

/** MLoginFragment's own checks, in LoginActivity as the app hosts it: bad input never reaches the server. */
class MLoginFragmentTest : AppTest() {

    @Test
    fun badInputShowsItsErrorAndCallsNothing() {
        val login = start(LoginActivity::class.java)
        val email = login.findViewById<EditText>(R.id.email)
        val password = login.findViewById<EditText>(R.id.password)
        fun signIn(emailText: String, passwordText: String) {
            email.setText(emailText)
            password.setText(passwordText)
            login.findViewById<View>(R.id.email_sign_in_button).performClick()
            repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } // lets an answer arrive, were one asked for
        }

        // An empty email gives email_error.
        signIn("", "demo123")
        assertEquals(login.getString(R.string.email_error), email.error?.toString())
        // A malformed email gives invalid_email_error, and with a non-empty password that field
        // shows no error.
        signIn("demo", "demo123")
        assertEquals(login.getString(R.string.invalid_email_error), email.error?.toString())
        assertNull(password.error)
        // A well-formed email with an empty password gives password_error.
        signIn("demo@example.com", "")
        assertEquals(login.getString(R.string.password_error), password.error?.toString())

        // After all three attempts, neither a snackbar message nor a logged-in user appears.
        assertNull(login.snackbarText())
        assertFalse(VoyoApplication.isUserLogged())
    }
}
