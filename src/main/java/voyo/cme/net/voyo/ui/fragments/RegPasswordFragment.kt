/*
 * Builds the password step of the registration stepper. verifyStep requires both the password and
 * its repeat to be at least 5 characters long and to be identical. It then stores the password in
 * the host's RegistrationDataManager and returns null. Otherwise it returns a VerificationError,
 * which onError shows on the first password field.
 */
package voyo.cme.net.voyo.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.RegistrationDataManager

/**
 * This class represents the password step in registration steppers progress bar.
 */
class RegPasswordFragment : Fragment(), Step {

    /**
     * Assigned from the host activity in onAttach; verifyStep saves the password into it.
     */
    lateinit var dataManager: RegistrationDataManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.step_password, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as? RegistrationDataManager)?.run {
            dataManager = this
        } ?: throw IllegalStateException("Activity must implement RegistrationDataManager interface!")
    }

    /**
     * Function validates password pattern and when verification was successful, saves data into manager
     */
    override fun verifyStep(): VerificationError? {

        // Check if password was filled with 5 chars at least
        if (requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.password).text.length < 5
                || requireView().findViewById<AppCompatEditText>(R.id.password_repeat).text.length < 5)
            // Either field under 5 characters, e.g. "abcd", gives this error, so a short repeat
            // fails even when the first field is long enough.
            return VerificationError(getString(R.string.registration_err_password_empty))

        // Check if both passwords match
        return if (requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.password).text.toString()
            .contentEquals(requireView().findViewById<AppCompatEditText>(R.id.password_repeat).text.toString())) {
            // Only the first field is saved, since at this point it equals the repeat.
            dataManager.savePassword(requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.password).text.toString())
            null
        } else {
            VerificationError(getString(R.string.registration_err_password_not_match))
        }
    }

    override fun onError(error: VerificationError) {
        // Every error, a mismatch included, is shown on the first password field; the repeat field
        // never shows one.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.password).error = error.errorMessage
    }

    override fun onSelected() {
    }

}
