/*
 * Turns view focus changes into behaviour chosen by an integer kind, with target cast to a
 * different type for each kind. Most kinds forward the event to an adapter's listener whether
 * focus was gained or lost. The rest animate, move focus, or pass focus into a recycler. The cast
 * is unchecked, so kind and target must be paired to match, and any unlisted kind falls to the
 * MyChoiceFragment case.
 */
package channels.adapters

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import com.google.android.material.internal.ViewUtils
import com.renvovia.voyo.adapters.ChannelAdapter
import com.renvovia.voyo.adapters.ColorsAdapter
import com.renvovia.voyo.adapters.ImageAdapter
import com.renvovia.voyo.adapters.LargeAdapter
import com.renvovia.voyo.adapters.LiveParentAdapter
import com.renvovia.voyo.adapters.MyChoiceAdapter
import com.renvovia.voyo.adapters.PictureAdapter
import com.renvovia.voyo.adapters.ProfileAdapter
import com.renvovia.voyo.adapters.TopAdapter
import com.renvovia.voyo.adapters.TvProgramsParentAdapter
import com.renvovia.voyo.adapters.VoyoboxAdapter
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.utils.bookmarks.MyChoiceFragment
import net.zenvatra.voyo.cmebg.R

class FocusChangeHandler(val kind: Int, val target: Any) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, isFocused: Boolean) {
        when (kind) {
            0 -> (target as ChannelsAdapter).playListener.onFocusChanged()
            1 -> {
                // The handler returns without acting if any field holds focus, so ViewUtils.e runs
                // only once focus has left all of them; an empty array always reaches that call.
                val fields = (target as Array<EditText>)
                fields.forEach {
                    if (it.hasFocus()) {
                        return
                    }
                }
                ViewUtils.e(view)
            }
            2 -> (target as ChannelAdapter).playListener.onFocusChanged()
            3 -> (target as ColorsAdapter).playListener.onFocusChanged()
            4 -> (target as ImageAdapter).listener.onFocusChanged()
            5 -> (target as LargeAdapter).listener.onFocusChanged()
            6 -> (target as LiveParentAdapter).listener.onFocusChanged()
            7 -> (target as MyChoiceAdapter).sectionListener.onFocusChanged()
            8 -> {
                val holder = (target as PictureAdapter.ViewHolder)
                // Gaining focus loads scale-in and losing it loads scale-out; one instance drives
                // both image and title so they move together.
                val animation = if (isFocused) AnimationUtils.loadAnimation(
                    holder.itemView.context,
                    R.anim.scale_in_tv
                ) else AnimationUtils.loadAnimation(holder.itemView.context, R.anim.scale_out_tv)
                holder.imageView.startAnimation(animation)
                holder.titleView.startAnimation(animation)
                animation.fillAfter = true
            }
            9 -> {
                val holder = (target as ProfileAdapter.ViewHolder)
                // Losing focus does nothing; gaining it passes focus to the card view.
                if (isFocused) holder.cardView.requestFocus()
            }
            10 -> (target as TopAdapter).listener.onFocusChanged()
            11 -> (target as TvProgramsParentAdapter).listener.onFocusChanged()
            12 -> (target as VoyoboxAdapter).listener.onFocusChanged()
            13 -> {
                val section = target as SectionFragment
                if (isFocused) {
                    section.sharedViewModel.setPageIndex(1)
                    // Descendant focus is allowed first so the chosen child can accept
                    // requestFocus.
                    section.sectionRecycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    // The probe point is the horizontal centre, a quarter of the way down when
                    // selectedPosition is 0 and three quarters down otherwise: a 1000 by 800
                    // recycler gives (500, 200) or (500, 600). If no child lies there, the
                    // recycler itself takes focus.
                    val x = (section.sectionRecycler.width.toFloat()) / 2
                    val childView =
                       if (section.selectedPosition == 0) section.sectionRecycler.findChildViewUnder(x, section.sectionRecycler.height.toFloat() * 0.25f)  else section.sectionRecycler.findChildViewUnder(x, section.sectionRecycler.height.toFloat() * 0.75f)
                    childView?.requestFocus() ?: section.sectionRecycler.requestFocus()
                }
            }
            else -> {
                val section = target as MyChoiceFragment
                if (isFocused) {
                    section.sharedViewModel.setPageIndex(1)
                    // The same probe as kind 13, applied to the my-choice list.
                    section.myChoiceRecycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    val x = (section.myChoiceRecycler.width.toFloat()) / 2

                    val childView =
                       if (section.selectedPosition == 0) section.myChoiceRecycler.findChildViewUnder(x, section.myChoiceRecycler.height.toFloat() * 0.25f)  else section.myChoiceRecycler.findChildViewUnder(x, section.myChoiceRecycler.height.toFloat() * 0.75f)
                    childView?.requestFocus() ?: section.myChoiceRecycler.requestFocus()
                }
            }
        }
    }
}
