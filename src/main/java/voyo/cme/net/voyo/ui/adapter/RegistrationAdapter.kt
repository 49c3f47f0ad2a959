/*
 * Supplies the pages of a registration stepper: user name, password, email and, except in the RO
 * flavor, a DIC page. Both the step count and the finish label depend on Utils.isFlavorRO. The two
 * methods must therefore agree on which index is last.
 */
package voyo.cme.net.voyo.ui.adapter

import android.content.Context
import android.support.v4.app.FragmentManager

import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.fragments.RegDICFragment
import voyo.cme.net.voyo.ui.fragments.RegEmailFragment
import voyo.cme.net.voyo.ui.fragments.RegPasswordFragment
import voyo.cme.net.voyo.ui.fragments.RegUserNameFragment
import voyo.cme.net.voyo.util.Utils

class RegistrationAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {
        return when(position) {
            0 -> RegUserNameFragment()
            1 -> RegPasswordFragment()
            2 -> RegEmailFragment()
            3 -> RegDICFragment()
            else -> RegUserNameFragment()
        }
    }

    override fun getCount(): Int {
        // In the RO flavor the count is 3, positions run 0 to 2, RegDICFragment is never created
        // and position 2 is last. In other flavors the count is 4 and position 3 is last.
        return when (Utils.isFlavorRO()) {
            true -> 3
            false -> 4
        }
    }

    override fun getViewModel(position: Int): StepViewModel {
        // The last step of the flavor's flow gets the finish label
        val builder = StepViewModel.Builder(context)
                .setTitle(R.string.registration_title)

        when (position) {
            // The earlier steps keep the stepper's default end button label.
            0 -> {}
            1 -> {}
            2 -> {
                if (Utils.isFlavorRO()) {
                    builder.setEndButtonLabel(R.string.registration_finish)
                }
            }

            3 -> {
                builder.setEndButtonLabel(R.string.registration_finish)
            }
        }

        return builder.create()
    }

}
