/*
 * Responds when one of the details screen's widgets gains focus, chosen by the stack code fixed at
 * construction. Every branch ignores focus loss. The branches read and set the owner's
 * focusSection, which is shared state among all these listeners. Codes 1 and 2 hand focus between
 * the similar list and the trailers list, so that only one list lets its children take focus. Code
 * 0 acts on the current section. Codes 3, 4, 5 and any other code all reset the section to 1.
 */
package com.renvovia.voyo.activities

import android.view.View
import android.view.View.FOCUS_DOWN
import android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS
import android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS

/**
 * Focus listener for the widgets of [DetailsActivity].
 *
 * Depending on [stack], a widget that gains focus scrolls the details, moves the focus on
 * and switches the focus section of the [owner].
 */
class DetailsFocusListener(val stack: Int, val owner: DetailsActivity):
    View.OnFocusChangeListener
{
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(stack) {
            0 -> {
                if (!hasFocus) return
                // In section 1 the focus does not stay on this widget: it moves on to the next
                // focusable view below it. In sections 2 and 3 the focus goes back to the play
                // button instead. Any other section value leaves the focus where it is.
                if (owner.focusSection == 1) {
                    owner.nestedDetails.v(owner.detailsLinear.height, 500, false)
                    v!!.focusSearch(FOCUS_DOWN)!!.requestFocus()
                    return
                }
                if (owner.focusSection == 2 || owner.focusSection == 3) {
                    owner.nestedDetails.v(0, 500, false)
                    owner.detailsPlay.requestFocus()
                    return
                }
            }
            1 -> {
                if (!hasFocus) return
                // The section is updated before focus moves, so any focus handler triggered by
                // requestFocus sees section 2.
                owner.updateFocusSection(2)
                // Descendant focus is enabled before requestFocus so the recycler can pass focus
                // to a child. The trailers list is then blocked so its items cannot take focus
                // while the similar list is active.
                owner.similarRecycler.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS)
                owner.similarRecycler.requestFocus()
                owner.trailersRecycler.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS)
            }
            2 -> {
                if (!hasFocus) return
                // This mirrors code 1: the similar list is blocked and the trailers list is opened
                // before it requests focus, and the section becomes 3.
                owner.similarRecycler.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS)
                owner.updateFocusSection(3)
                owner.trailersRecycler.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS)
                owner.trailersRecycler.requestFocus()
            }
            3 -> {
                if (!hasFocus) return
                // Codes 3, 4 and 5 and the else branch do the same thing: when the widget gains
                // focus, the section is set to 1.
                owner.updateFocusSection(1)
            }
            4 ->
            {
                if (!hasFocus) return
                owner.updateFocusSection(1)
            }
            5 -> {
                if (!hasFocus) return
                owner.updateFocusSection(1)
            }
            else -> {
                if (!hasFocus) return
                owner.updateFocusSection(1)
                return
            }
        }
    }
}
