package com.dalvirel.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dalvirel.login.users.MUser
import com.dalvirel.login.util.MLoginException

/** Hosts MLoginFragment in email mode the way the app's LoginActivity does, and records what it is asked. */
class LoginHostActivity : AppCompatActivity(), MLoginFragment.OnFragmentInteractionListener {
    val calls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MLoginFragment.Builder().useEmail().build())
            .commitNow()
    }

    override fun onLoginSuccess(user: MUser?) { calls += "success" }
    override fun onLoginFailed(e: MLoginException?) { calls += "failed" }
    override fun doCustomLogin(id: String?, password: String?) { calls += "login $id $password" }
    override fun doCustomSignup(id: String?, password: String?): MUser? = null
    override fun forgotPassword() { calls += "forgot" }
    override fun licenseClick() { calls += "licence" }
}
