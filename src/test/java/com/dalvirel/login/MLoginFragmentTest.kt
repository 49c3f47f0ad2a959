package com.dalvirel.login

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the login library stands apart from the app's VoyoApplication
class MLoginFragmentTest {
    private val host = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()
    private val email = host.findViewById<EditText>(R.id.email)!!
    private val password = host.findViewById<EditText>(R.id.password)!!

    private fun click(id: Int) {
        host.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle() // lets ButterKnife's click debouncing take clicks again
    }

    private fun signIn(emailText: String, passwordText: String) {
        email.setText(emailText)
        password.setText(passwordText)
        click(R.id.email_sign_in_button)
    }

    @Test
    fun badInputShowsItsErrorAndCallsNothing() {
        signIn("", "secret")
        assertEquals(host.getString(R.string.email_error), email.error?.toString())
        signIn("not-an-email", "secret")
        assertEquals(host.getString(R.string.invalid_email_error), email.error?.toString())
        assertNull(password.error)
        signIn("user@example.com", "")
        assertEquals(host.getString(R.string.password_error), password.error?.toString())
        assertEquals(emptyList<String>(), host.calls)
    }

    @Test
    fun validPairReachesDoCustomLogin() {
        signIn("user@example.com", "secret")
        assertEquals(listOf("login user@example.com secret"), host.calls)
        assertNull(email.error)
    }

    @Test
    fun forgotPasswordReachesTheHost() {
        click(R.id.forgot_password)
        assertEquals(listOf("forgot"), host.calls)
    }
}
