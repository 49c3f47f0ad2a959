/*
 * Builds the email step of the registration stepper and checks its input before the step may
 * advance. onViewCreated fills the spinners from string arrays; when Utils.isFlavorRO() is true it
 * shows the birth date picker and sex spinner and hides the location views instead. verifyStep
 * reads the widgets and returns a VerificationError on the first failed check. On success it
 * writes the values into the host's RegistrationDataManager, and in the RO flavor it also calls
 * register. onError then puts the failed check's message on the matching field, and dataManager
 * must be set in onAttach before any of this runs.
 */
package voyo.cme.net.voyo.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText

import java.sql.Date
import java.util.Calendar

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.RegistrationDataManager
import voyo.cme.net.voyo.util.Utils

/**
 * Registration step asking for email.
 * In romanian flavor UI also queries for birth date and sex, otherwise for location.
 */
class RegEmailFragment : Fragment(), Step {

    /**
     * Set from the host in onAttach; verifyStep writes every collected value into it, so it has to
     * be assigned before the stepper verifies the step.
     */
    lateinit var dataManager: RegistrationDataManager
    companion object {
        private const val SAVE_DATE: String = "registration_date_of_birth"
        /**
         * Saved sex codes: sex spinner position 0 gives SEX_MALE and any other position gives
         * SEX_FEMALE, so the genders array order decides the mapping.
         */
        private const val SEX_MALE = "M"
        private const val SEX_FEMALE = "F"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.step_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in both flavors; in the RO flavor it hides the location views rather than filling
        // them.
        initLocationSpinner(view.context)
        // If romanian flavor, show buttons to pick birth date and spinner to pick sex
        if (Utils.isFlavorRO()) {
            val picker = requireView().findViewById<LinearLayout>(R.id.romanian_container)
            picker.visibility = View.VISIBLE
            requireView().findViewById<DatePickerEditText>(R.id.birth_date_picker).setManager(fragmentManager)
            initSexSpinner(view.context)
        }
    }

    private fun initSexSpinner(context: Context) {
        val adapter = ArrayAdapter.createFromResource(
                context,
                R.array.genders,
                android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.sex_spinner).adapter = adapter
    }

    private fun initLocationSpinner(context: Context) {
        // If romanian flavor, hide location spinner as we dont need it...
        if (Utils.isFlavorRO()){
            requireView().findViewById<TextView>(R.id.state_title).visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.location_spinner).visibility = View.GONE
        } else {
            val adapter = ArrayAdapter.createFromResource(
                    context,
                    R.array.locations,
                    android.R.layout.simple_spinner_item)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.location_spinner).adapter = adapter
            // Preselects index 8; verifyStep looks up locations_codes by the same spinner
            // position, so locations and locations_codes must list their entries in the same order
            // and have at least as many codes.
            requireView().findViewById<Spinner>(R.id.location_spinner).setSelection(8)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as? RegistrationDataManager)?.run {
            dataManager = this
        } ?: throw IllegalStateException("Activity must implement RegistrationDataManager interface!")
    }

    /**
     * Function validates email pattern and when verification was successful, saves data into manager
     */
    override fun verifyStep(): VerificationError? {

        // Check if email is filled
        val email = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.email).text
        // Empty input is caught before the pattern check so it gets its own message instead of the
        // validity one.
        if (email.isEmpty()) return VerificationError(getString(R.string.registration_err_email_empty))

        // Check if email is in valid pattern
        if (Utils.isValidEmail(requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.email).text.toString())) {

            // If romanian flavor, check if birth date was filled and save it together with sex to manager class
            if (Utils.isFlavorRO()) {

                // Fails when no date is picked or the picked date lies after the current moment,
                // e.g. tomorrow; a passing date clears any earlier error shown on the picker.
                if (requireView().findViewById<DatePickerEditText>(R.id.birth_date_picker).date == null
                        || requireView().findViewById<DatePickerEditText>(R.id.birth_date_picker).date?.after(Calendar.getInstance()) == true)
                    return VerificationError(getString(R.string.input_date))
                else requireView().findViewById<DatePickerEditText>(R.id.birth_date_picker).error = null

                val sex = if (requireView().findViewById<Spinner>(R.id.sex_spinner).selectedItemPosition
                        == 0) SEX_MALE else SEX_FEMALE

                // The picked Calendar is turned into a java.sql.Date through its millisecond time.
                dataManager.saveSexAndBirthDate(sex, Date(requireView().findViewById<DatePickerEditText>(R.id.birth_date_picker).date.timeInMillis))
            }

            // Location code is only picked outside romanian flavor
            val location: String? = if (Utils.isFlavorRO()) null else {
                val locations = resources.getStringArray(R.array.locations_codes)
                locations[requireView().findViewById<Spinner>(R.id.location_spinner).selectedItemPosition]
            }
            dataManager.saveEmailAndLocation(requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.email).text.toString(), location)

            // If romanian flavor, the registration finishes at this step
            if(Utils.isFlavorRO()) dataManager.register(null)

            // Null tells the stepper the step passed and it may move on.
            return null
        } else {
            return VerificationError(getString(R.string.registration_err_email_validity))
        }
    }

    override fun onError(error: VerificationError) {
        // The dispatch compares message text with the strings verifyStep returns, so these three
        // strings must stay distinct; a message matching none of them shows no error.
        if (error.errorMessage == getString(R.string.registration_err_email_validity) || error.errorMessage == getString(R.string.registration_err_email_empty))
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.email).error = error.errorMessage
        else if (error.errorMessage == getString(R.string.input_date))
            requireView().findViewById<DatePickerEditText>(R.id.birth_date_picker).error = error.errorMessage
    }

    /**
     * Nothing is done when the step becomes visible.
     */
    override fun onSelected() {
    }

}
