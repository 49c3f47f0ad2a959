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
        when(action) {
            0 -> {
                val searchActivity = activity as BrowseActivity
                searchActivity.startActivity(Intent(searchActivity, SearchActivity::class.java))
            }
            1 -> {
                val profileByIdActivity = activity as DeleteProfileActivity
                profileByIdActivity.finish()
            }
            2 -> {
                val profileActivity = activity as ProfileActivity
                profileActivity.hRef = -2
                val kidProfile1 = Intent(profileActivity, SettingsActivity::class.java)
                val extras = Bundle()
                kidProfile1.putExtras(extras)
                profileActivity.startActivity(kidProfile1)
            }
            3 -> {
                val searchActivity1 = activity as SearchActivity
                searchActivity1.resultText.visibility = View.GONE
                searchActivity1.searchEdit.visibility = View.VISIBLE
                // The edit box must hold focus before showSoftInput, or the keyboard is not shown.
                searchActivity1.searchEdit.requestFocus()
                val imgr = searchActivity1.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imgr.showSoftInput(searchActivity1.searchEdit, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {//4
                val settingsActivity = activity as SettingsActivity
                settingsActivity.loginViewModel.logout().observe(settingsActivity, performLogoutObserver(settingsActivity))
            }
        }
    }
}
