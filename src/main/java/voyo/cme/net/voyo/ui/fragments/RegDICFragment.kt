/*
 * One step of a stepper-driven registration flow: it collects the text in the dic field and hands
 * it to the host activity. onAttach requires the activity to implement RegistrationDataManager and
 * keeps it in dataManager. verifyStep passes the entered text to dataManager.register. When
 * Utils.isFlavorRO is true, the conditions text gets a clickable agreement link that opens a
 * WebActivity. On other flavors the URL is empty and no link is added.
 */
package voyo.cme.net.voyo.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import kotlinx.android.synthetic.main.step_dic.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.RegistrationDataManager
import voyo.cme.net.voyo.ui.activities.WebActivity
import voyo.cme.net.voyo.util.Utils

class RegDICFragment : Fragment(), Step {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.step_dic, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty string means no link, which the check below relies on.
        val regUrl = when(Utils.isFlavorRO()){
            true -> "http://portal.example/terms"
            else -> ""
        }

        when(regUrl.isNotEmpty()){
            true -> {
                val agreementSpan = object : ClickableSpan(){
                    override fun onClick(clicked: View) {
                        // getString runs at tap time, so the fragment must still be attached when
                        // the link is clicked.
                        WebActivity.openActivity(clicked.context, regUrl, getString(R.string.title_agreement))
                    }
                }
                makeLicenseLinks(arrayOf(getString(R.string.clickable_agreement)),
                        arrayOf(agreementSpan))
            }
        }
    }

    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: RegistrationDataManager

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        when (context is RegistrationDataManager){
            true -> dataManager = context as RegistrationDataManager
            false -> throw IllegalStateException("Activity must implement RegistrationDataManager interface!")
        }
    }


    /**
     * Registers on every verification call and returns null, which the stepper treats as a passed
     * step.
     */
    override fun verifyStep(): VerificationError? {
        dataManager.register(dic.text.toString())
        return null
    }

    override fun onSelected() {
    }

    override fun onError(error: VerificationError) {
    }

    fun makeLicenseLinks(links: Array<String>, clickableSpans: Array<ClickableSpan>) {

        val spannable: SpannableString = SpannableString(conditions?.text)
        for (i in links.indices) {
            val clickable = clickableSpans[i]
            val link = links[i]
            val startPosition = conditions!!.text.toString().indexOf(link)
            spannable.setSpan(clickable, startPosition, startPosition + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        conditions?.movementMethod = LinkMovementMethod.getInstance()
        conditions?.setText(spannable, TextView.BufferType.SPANNABLE)
    }

}
