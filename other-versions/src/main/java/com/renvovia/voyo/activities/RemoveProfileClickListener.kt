package com.renvovia.voyo.activities

import android.view.View

// this click listener only works in the context of DeleteProfileActivity!
class RemoveProfileClickListener(
    private var activity: DeleteProfileActivity,
    private val profileId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val obs = activity.profileViewModel.deleteProfile(profileId)
        // The activity is the lifecycle owner, so the callback follows its lifecycle.
        obs.observe(activity, removeProfileObserver(activity))
    }
}
