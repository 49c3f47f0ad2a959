/*
 * Runs a registration step that asks the server, on each edit, whether the trimmed user name is
 * free, and caches each answer by name. verifyStep reads only that cache. A name found free is
 * saved through the host activity's RegistrationDataManager and lets the step pass. A taken, empty
 * or still unanswered name returns an error instead. onAttach sets the data manager, or throws
 * when the host does not implement the interface, so it has to run before verifyStep can save.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.ui.RegistrationDataManager

/**
 * First registration step: a user name the server says is free. The name is checked as it is
 * typed; the step passes only for a name found free.
 */
class RegUserNameFragment : Fragment(), Step {

    lateinit var dataManager: RegistrationDataManager
    /**
     * Server answers keyed by trimmed name: true means free and false means taken. A name absent
     * from the map has not been answered yet, and verifyStep reports it as still being checked.
     */
    private val answers = HashMap<String, Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.step_username, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatEditText>(R.id.username).addTextChangedListener(object : TextWatcher {
            // Trimmed before the check, so "bob " and "bob" share one request and one cache entry.
            override fun afterTextChanged(s: Editable) = checkAvailability(s.toString().trim())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun checkAvailability(username: String) {
        // Empty names and names already answered send no request, so retyping a name checked
        // earlier costs nothing.
        if (username.isEmpty() || answers.containsKey(username)) return
        VoyoService.INSTANCE.voyoRepository.isUserNameAvailable(username).observe(this, Observer { resource ->
            if (resource?.status != Resource.Status.SUCCESS) return@Observer
            // Only a SUCCESS answer is cached, and a missing response counts as taken. Other
            // statuses store nothing, so that name stays unanswered.
            val available = resource.firstResponse?.isUsernameAvailable() == true
            answers[username] = available
            // The error is shown only if the field still holds this name. For example, an answer
            // for "ann" that arrives after "anna" was typed is cached but not displayed.
            if (!available && username == usernameText()) {
                onError(VerificationError(getString(R.string.registration_err_username_taken)))
            }
        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as? RegistrationDataManager)?.run {
            dataManager = this
        } ?: throw IllegalStateException("Activity must implement RegistrationDataManager interface!")
    }

    override fun verifyStep(): VerificationError? {
        val username = usernameText()
        // Example: a field holding " bob " is looked up as "bob". True saves it and returns null
        // to pass, false returns the taken error, and null is handled below.
        return when (answers[username]) {
            true -> {
                dataManager.saveUsername(username)
                null
            }
            false -> VerificationError(getString(R.string.registration_err_username_taken))
            // Null covers both an empty field, which never sends a request, and a name whose
            // answer has not arrived or did not succeed.
            null -> VerificationError(getString(if (username.isEmpty()) R.string.registration_err_username_empty
                    else R.string.registration_err_username_checking))
        }
    }

    /**
     * Trimmed the same way as the text passed to checkAvailability, so lookups in answers match
     * the stored keys.
     */
    private fun usernameText() = requireView().findViewById<AppCompatEditText>(R.id.username).text.toString().trim()

    override fun onError(error: VerificationError) {
        requireView().findViewById<AppCompatEditText>(R.id.username).error = error.errorMessage
    }

    override fun onSelected() {
    }
}
