/*
 * Runs the registration stepper and gathers its answers. Each step calls a save method of
 * RegistrationDataManager, and every save writes into the same Bundle. The Bundle and the current
 * step survive recreation through onSaveInstanceState. The last step calls register, which sends
 * everything together with dic; a success with a registered user signs in when a session came back
 * and then opens HomeActivity.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_registration.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.ui.RegistrationDataManager
import voyo.cme.net.voyo.ui.adapter.RegistrationAdapter
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

/**
 * The registration steps; what they collect is sent with the last one, and the new user is then
 * signed in.
 */
class RegistrationActivity : BaseActivity(), RegistrationDataManager {

    /**
     * Holds the collected answers under the companion's keys; onCreate replaces it with the saved
     * copy.
     */
    private var data = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.registration_title)
        toolbar_title.visibility = View.VISIBLE
        toolbar_icon.visibility = View.GONE

        // Restoring both the answers and the step lets a recreated activity continue where the
        // user was.
        data = savedInstanceState?.getBundle(ARG_DATA) ?: Bundle()
        stepperLayout.adapter = RegistrationAdapter(supportFragmentManager, this)
        stepperLayout.currentStepPosition = savedInstanceState?.getInt(ARG_STEP) ?: 0
    }

    override fun saveUsername(username: String) = data.putString(USERNAME, username)

    override fun savePassword(password: String) = data.putString(PASSWORD, password)

    override fun saveEmailAndLocation(email: String, location: String?) {
        data.putString(EMAIL, email)
        data.putString(LOCATION, location)
    }

    override fun saveSexAndBirthDate(sex: String, birthDate: Date) {
        data.putString(SEX, sex)
        // Sent as year, month and day joined by dashes; Locale.US keeps the digits and the format
        // the same whatever the device's locale.
        data.putString(BIRTH_DATE, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthDate))
    }

    override fun register(dic: String?) {
        // Username, password and email fall back to an empty string, while sex, birth date and
        // location are sent as null when they were never saved.
        val username = data.getString(USERNAME, "")
        VoyoService.INSTANCE.voyoRepository.registerUser(username, data.getString(PASSWORD, ""), data.getString(EMAIL, ""),
                data.getString(SEX), data.getString(BIRTH_DATE), data.getString(LOCATION), dic)
                .observe(this, Observer { resource ->
                    val response = resource?.firstResponse
                    // A SUCCESS status is not enough on its own; the response must also report the
                    // user as registered.
                    if (resource?.status == Resource.Status.SUCCESS && response != null && response.isUserRegistered()) {
                        signIn(response.getSession(), username)
                    } else {
                        Utils.showError(this, stepperLayout, response?.result?.errorMsg ?: resource?.exception?.message)
                    }
                })
    }

    private fun signIn(session: String, username: String) {
        // With an empty session the user is not signed in, but still goes on to HomeActivity.
        if (session.isNotEmpty()) {
            VoyoApplication.loginUser(session)
            VoyoApplication.updateUserProfile(username)
            VoyoApplication.updateLoginType(Prefs.LOGIN_STANDARD)
        }
        // CLEAR_TOP removes the activities above an existing HomeActivity, so going back does not
        // lead into registration again.
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(ARG_DATA, data)
        outState.putInt(ARG_STEP, stepperLayout.currentStepPosition)
    }

    companion object {
        private const val ARG_DATA = "RegistrationActivity.DATA"
        private const val ARG_STEP = "RegistrationActivity.STEP"
        private const val USERNAME = "username"
        private const val PASSWORD = "password"
        private const val EMAIL = "email"
        private const val LOCATION = "location"
        private const val SEX = "sex"
        private const val BIRTH_DATE = "birthDate"
    }
}
