/*
 * Walks the StepperLayout of RegistrationActivity the way a user does, typing into each step's
 * fields and pressing the stepper's labelled buttons. It checks field errors, the step position
 * and the final signed-in state. The activity is started lazily on first use and every helper
 * reads its views, so each test works on that one instance. Flavour assumptions split the flows:
 * the non-RO tests end with a DIC step at position 3, while the RO test finishes at the email step
 * and asks there for a birth date. assertSignedInAtHome checks the session in VoyoApplication and
 * that HomeActivity was started.
 */
package voyo.cme.net.voyo.ui.activities

import android.support.design.R as DesignR
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.stepstone.stepper.StepperLayout

import io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText

import java.util.Calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeFalse
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

class RegistrationActivityTest : AppTest() {

    /**
     * The screen starts only when a test first uses activity, so the flavour assumptions at the
     * top of a test run before any screen is built.
     */
    private val activity by lazy { start(RegistrationActivity::class.java) }
    private val stepper get() = activity.findViewById<StepperLayout>(R.id.stepperLayout)

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Returns null while the field shows no error.
     */
    private fun error(id: Int) = activity.findViewById<EditText>(id).error?.toString()

    /** Presses the stepper's button with this label, as a user does. */
    private fun press(label: String) {
        val found = ArrayList<View>()
        // findViewsWithText can also match text views carrying the label, so single keeps the one
        // Button and fails if there are none or several.
        stepper.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        found.single { it is Button }.performClick()
    }

    /** Types a name and goes on once the server has found it free. */
    private fun nameStep(name: String) {
        type(R.id.username, name)
        // The name is checked by the server, so Next is pressed again on each poll until the
        // stepper has moved to position 1.
        waitFor { press("Next"); stepper.currentStepPosition == 1 }
    }

    /** All steps before the last one of the flavours that end with the DIC step. */
    private fun stepsUpToTheLast(name: String) {
        nameStep(name)
        type(R.id.password, "secret1")
        type(R.id.password_repeat, "secret1")
        press("Next")
        type(R.id.email, "$name@example.com")
        press("Next")
        // From position 1, two Next presses lead to the DIC step at position 3.
        assertEquals(3, stepper.currentStepPosition)
    }

    private fun assertSignedInAtHome(name: String) {
        waitFor { activity.isFinishing }
        assertTrue(VoyoApplication.isUserLogged())
        assertEquals(name, VoyoApplication.username)
        assertEquals(Prefs.LOGIN_STANDARD, VoyoApplication.loginType)
        // Only the class name of the next started activity is compared.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun newUserRegistersAndIsSignedIn() {
        assumeFalse(Utils.isFlavorRO())
        stepsUpToTheLast("newbie")
        // Fills the DIC field of the last step before Finish.
        type(R.id.dic, "CZ12345678")
        press("Finish")
        assertSignedInAtHome("newbie")
    }

    @Test
    fun stepsRefuseAnEmptyOrTakenNameAndABadPassword() {
        press("Next")
        // Next with an empty name shows the empty-name error.
        assertEquals(activity.getString(R.string.registration_err_username_empty), error(R.id.username))
        type(R.id.username, "Demo")
        // The server reports "Demo" as taken, and the error appears only after its answer.
        waitFor { error(R.id.username) == activity.getString(R.string.registration_err_username_taken) }
        press("Next")
        // With the taken-name error shown, Next must leave the stepper at step 0.
        assertEquals(0, stepper.currentStepPosition)

        nameStep("newbie")
        type(R.id.password, "abcd")
        type(R.id.password_repeat, "abcd")
        press("Next")
        // The four-character "abcd" is refused with the same registration_err_password_empty
        // message.
        assertEquals(activity.getString(R.string.registration_err_password_empty), error(R.id.password))
        type(R.id.password, "secret1")
        type(R.id.password_repeat, "secret2")
        press("Next")
        // Passwords that differ give the mismatch error on the first field and keep the stepper at
        // step 1.
        assertEquals(activity.getString(R.string.registration_err_password_not_match), error(R.id.password))
        assertEquals(1, stepper.currentStepPosition)
    }

    @Test
    fun theServersRefusalIsShown() {
        assumeFalse(Utils.isFlavorRO())
        stepsUpToTheLast("newbie")
        // Someone else takes the name meanwhile.
        val other = VoyoService.INSTANCE.voyoRepository.registerUser("newbie", "other1", "o@example.com", country = null, vatNumber = null)
        waitFor { other.value != null }
        press("Finish")
        waitFor { activity.findViewById<TextView>(DesignR.id.snackbar_text) != null }
        // The refusal shows the server's message; the screen stays open and no session is stored.
        assertEquals("This username is not available.", activity.findViewById<TextView>(DesignR.id.snackbar_text).text.toString())
        assertFalse(activity.isFinishing)
        assertFalse(VoyoApplication.isUserLogged())
    }

    @Test
    fun roAsksForBirthDateAndSexAndEndsAtTheEmailStep() {
        assumeTrue(Utils.isFlavorRO())
        nameStep("ionel")
        type(R.id.password, "secret1")
        type(R.id.password_repeat, "secret1")
        press("Next")
        type(R.id.email, "ionel@example.com")
        press("Finish")
        // The first Finish without a birth date puts the input_date error on the picker.
        assertEquals(activity.getString(R.string.input_date), error(R.id.birth_date_picker))
        // Calendar months are zero-based, so 4 is the fifth month.
        activity.findViewById<DatePickerEditText>(R.id.birth_date_picker).date = Calendar.getInstance().apply { set(1990, 4, 17) }
        press("Finish")
        assertSignedInAtHome("ionel")
    }
}
