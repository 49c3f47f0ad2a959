/*
 * Runs one of five screen actions on a view click, picked by the integer code fixed at
 * construction: open search from browse, close the delete-profile screen, open settings from the
 * profile, swap the search label for the edit box with the keyboard, or log out. Each branch casts
 * the stored activity to the type its code expects.
 */
package com.renvovia.voyo.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity

/**
 * The action code decides which activity type is required; pairing a code with any other activity
 * throws ClassCastException on click.
 */
class ActivityClickListener(private var activity: AppCompatActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any code other than 0 to 3 falls to the logout branch, not only 4.
        when(action) {
            0 -> {
                val browseActivity = activity as BrowseActivity
                browseActivity.startActivity(Intent(browseActivity, SearchActivity::class.java))
            }
            1 -> {
                val profileByIdActivity = activity as DeleteProfileActivity
                profileByIdActivity.finish()
            }
            2 -> {
                val profileActivity = activity as ProfileActivity
                // hRef holds -2 from just before the settings screen starts.
                profileActivity.hRef = -2
                val settingsIntent = Intent(profileActivity, SettingsActivity::class.java)
                // The bundle is empty, so the intent carries no extra values.
                val extras = Bundle()
                settingsIntent.putExtras(extras)
                profileActivity.startActivity(settingsIntent)
            }
            3 -> {
                val searchActivity = activity as SearchActivity
                searchActivity.resultText.visibility = View.GONE
                // This reverses what the focus listener's action 2 does when focus is lost.
                searchActivity.searchEdit.visibility = View.VISIBLE
                // The edit box must hold focus before showSoftInput, or the keyboard is not shown.
                searchActivity.searchEdit.requestFocus()
                val imgr = searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imgr.showSoftInput(searchActivity.searchEdit, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {//4
                val settingsActivity = activity as SettingsActivity
                // The settings activity is the lifecycle owner for the logout result, which
                // performLogoutObserver handles.
                settingsActivity.loginViewModel.logout().observe(settingsActivity, performLogoutObserver(settingsActivity))
            }
        }
    }
}
