/*
 * Hosts MLoginFragment and answers its callbacks. doCustomLogin picks a path: the operator path
 * first fetches an access token over Retrofit and then logs in with it, while the standard path
 * logs in with email and password at once. Both end in handleLogin, which stores the session,
 * profile name and login type, then returns to HomeActivity. Forgot password asks for an email in
 * a dialog and shows the service's reply.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.EditText

import com.dalvirel.login.MLoginFragment
import com.dalvirel.login.users.MUser
import com.dalvirel.login.util.MLoginException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.ExternalLoginService
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.TelekomToken
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

/**
 * Sign in with the maker's login screen: email and password against the service, or, with the
 * TELEKOM extra (RO), the operator's credentials exchanged for its token first.
 */
class LoginActivity : BaseActivity(), MLoginFragment.OnFragmentInteractionListener {

    companion object {
        const val TELEKOM = "LoginActivity.TELEKOM"
    }

    /**
     * Read from the intent on each access; only the key's presence counts, not its value.
     */
    private val isTelekom get() = intent.hasExtra(TELEKOM)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // On recreation the fragment manager restores the login fragment.
        if (savedInstanceState == null) {
            val builder = MLoginFragment.Builder()
            // The operator signs its users in by name, the service by email.
            if (!isTelekom) builder.useEmail()
            supportFragmentManager.beginTransaction().add(R.id.container, builder.build()).commit()
        }
    }

    override fun doCustomLogin(id: String, password: String) {
        if (isTelekom) {
            // Retrofit calls onResponse for any HTTP status and, on Android, on the main thread,
            // so showError can touch views here.
            ExternalLoginService.INSTANCE.api.getTelekomToken(id, password).enqueue(object : Callback<TelekomToken> {
                override fun onResponse(call: Call<TelekomToken>, response: Response<TelekomToken>) {
                    val token = response.body()?.access_token
                    // A reply without a body or without access_token gets the generic sign-in
                    // error.
                    if (token == null) {
                        showError(getString(R.string.error_sign_in))
                    } else {
                        handleLogin(VoyoService.INSTANCE.voyoRepository.loginTelekom(token), id, Prefs.LOGIN_TELEKOM)
                    }
                }

                override fun onFailure(call: Call<TelekomToken>, t: Throwable) = showError(t.message)
            })
        } else {
            handleLogin(VoyoService.INSTANCE.voyoRepository.login(id, password), id, Prefs.LOGIN_STANDARD)
        }
    }

    private fun handleLogin(login: LiveData<Resource<List<BaseResponse>?>>, username: String, loginType: String) {
        login.observe(this, Observer { resource ->
            val response = resource?.firstResponse
            when {
                // An error status shows the exception message.
                resource?.status == Resource.Status.ERROR -> showError(resource.exception?.message)
                // A missing response or an empty session counts as failure, showing the server's
                // errorMsg or the generic sign-in error.
                response == null || response.getSession().isEmpty() ->
                    showError(response?.result?.errorMsg ?: getString(R.string.error_sign_in))
                else -> {
                    // The session is stored first; an empty server username falls back to the id
                    // typed into the form.
                    VoyoApplication.loginUser(response.getSession())
                    VoyoApplication.updateUserProfile(response.result.username.ifEmpty { username })
                    VoyoApplication.updateLoginType(loginType)
                    setResult(RESULT_OK)
                    // CLEAR_TOP returns to an existing HomeActivity and drops the screens above
                    // it; finish then closes this screen.
                    startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }
            }
        })
    }

    override fun forgotPassword() {
        val emailView = EditText(this)
        // Prefilled from the fragment's email field when the layout has one; otherwise the dialog
        // starts empty.
        emailView.setText(findViewById<EditText>(R.id.email)?.text)
        AlertDialog.Builder(this)
                .setTitle(R.string.forgot_password)
                .setView(emailView)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.action_confirm) { _, _ -> sendPasswordReset(emailView.text.toString()) }
                .show()
    }

    private fun sendPasswordReset(email: String) {
        VoyoService.INSTANCE.voyoRepository.forgotPassword(email = email).observe(this, Observer { resource ->
            val result = resource?.firstResponse?.result
            // Success and failure both go through showError, with the server's msg first, then the
            // exception message.
            showError(result?.msg ?: resource?.exception?.message)
        })
    }

    override fun licenseClick() {
        WebActivity.openActivity(this, getString(R.string.terms_url), getString(R.string.title_agreement))
    }

    override fun onLoginFailed(e: MLoginException) = showError(e.message)

    /**
     * Only the service's own sign-in is offered, so no provider reports a user here.
     */
    override fun onLoginSuccess(user: MUser) {
    }

    /**
     * Accounts are made in RegistrationActivity.
     */
    override fun doCustomSignup(id: String, password: String): MUser? = null

    private fun showError(message: String?) {
        // Messages are shown against the container that holds the login fragment.
        Utils.showError(this, findViewById(R.id.container), message)
    }
}
