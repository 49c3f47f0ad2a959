/*
 * Reacts to focus changes, choosing behavior by an action code fixed at construction. Codes 0 and
 * 1 cast the held activity to BrowseActivity and hide the soft keyboard when focus leaves. Any
 * other code casts it to SearchActivity and swaps the search bar's background and icon between
 * focused and unfocused drawables. On focus loss, it also trims the edit text, shows it in the
 * result view and hides the edit field. A mismatched activity and code throws ClassCastException.
 */
package com.renvovia.voyo.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import net.zenvatra.voyo.cmebg.R

class ActivityFocusListener(private var activity: AppCompatActivity, private val action: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when(action) {
            0 -> {
                val browseActivity = activity as BrowseActivity
                if (!hasFocus) {
                    browseActivity.hideSoftKeyboard()
                }
            }
            1 -> {
                val kidBrowseActivity = activity as BrowseActivity
                if (!hasFocus) {
                    kidBrowseActivity.hideSoftKeyboard()
                }
            }
            else -> {//2
                val searchActivity = activity as SearchActivity
                if (!hasFocus) {
                    searchActivity.searchBar.background = ContextCompat.getDrawable(
                        searchActivity.applicationContext,
                        R.drawable.search_bar_selector
                    )
                    searchActivity.resultIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            searchActivity.applicationContext,
                            R.drawable.search_ic_sel
                        )
                    )

                    // trim leading and trailing whitespace
                    val rawTxt: String = searchActivity.searchEdit.text.toString()
                    // st and et move inward, st first while inSt holds, then et; any char at or
                    // below a space, control chars included, counts as whitespace. For "  ab " st
                    // stops at 2 and et at 3, giving "ab".
                    var st = 0
                    var et = rawTxt.length - 1
                    var inSt = true
                    while (st <= et) {
                        val edgeChar = if (inSt) rawTxt[st] else rawTxt[et]
                        if (inSt) {
                            if (edgeChar <= ' ') {
                                st++
                            } else {
                                inSt = false
                            }
                        } else {
                            if (edgeChar <= ' ') {
                                et--
                            } else {
                                break
                            }
                        }
                    }
                    // For "   " st ends at 3 and et at 2, and for empty text st is 0 and et is -1,
                    // so both give an empty string.
                    val trimmed = rawTxt.subSequence(st, et + 1).toString()

                    searchActivity.resultText.text = trimmed
                    searchActivity.resultText.visibility = View.VISIBLE
                    searchActivity.searchEdit.visibility = View.GONE
                } else {
                    // When focus is gained, only the bar and icon drawables change; the text views
                    // keep their visibility.
                    searchActivity.searchBar.background = ContextCompat.getDrawable(
                        searchActivity.applicationContext,
                        R.drawable.search_bar_white
                    )
                    searchActivity.resultIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            searchActivity.applicationContext,
                            R.drawable.ic_search_b
                        )
                    )
                }
            }
        }
    }
}
