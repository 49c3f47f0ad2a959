package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import channels.adapters.FocusChangeHandler
import com.bumptech.glide.Glide
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.UserProfilesQuery
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.activities.ProfileActivity
import net.zenvatra.voyo.cmebg.R

/**
 * This Adapter is for the Profile Picker activity - where user can choose between different
 * profiles or create a new one
 */
@StabilityInferred(parameters = 0)
class ProfileAdapter(
    listener: ProfileActivity, profiles: List<UserProfilesQuery.Profile>, profileCount: Int, maxProfiles: Int

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val profiles: List<UserProfilesQuery.Profile>
    private val profileCount: Int
    private val listener: Listeners.ProfileListener
    private val maxProfiles: Int

    init {
        this.listener = listener
        this.profiles = profiles
        this.profileCount = profileCount
        this.maxProfiles = maxProfiles
    }

    override fun getItemCount(): Int {
        // Adds one "add profile" tile while there is room. With profileCount 3 and maxProfiles 5
        // this gives 4 items; with 5 of 5 it gives 5 items and no tile.
        return if (profileCount < maxProfiles) profileCount + 1 else profileCount
    }

    override fun onBindViewHolder(vhv: RecyclerView.ViewHolder, position: Int) {
        val vh = vhv as ViewHolder
        // This local copy shadows the field of the same name.
        val profileCount = profileCount
        val profileName = vh.profileName
        val profileImage = vh.profileImage

        // Positions below profileCount show profiles, and the position equal to profileCount is
        // the add tile. profiles must hold at least profileCount entries, or indexing throws.
        if (position < profileCount) {
            val profile = profiles[position]
            profileName.text = profile.name
            // Glide ties the request to the ImageView. A new load into a recycled view replaces
            // that view's earlier request.
            Glide.with(profileImage).load(profile.image).into(profileImage)
        } else {
            profileName.setText(R.string.add_profile_title)
            // A load still pending from the profile this holder showed must not replace the tile.
            Glide.with(profileImage).clear(profileImage)

            val placeHolder = ContextCompat.getDrawable(vh.itemView.context, R.drawable.ic_addnew)
            profileImage.setImageDrawable(placeHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = LayoutInflater.from(context).inflate(R.layout.profile_card, null)
        val vh: ViewHolder = ViewHolder(view)

        // The root view and the card get separate focus handlers.
        vh.itemView.onFocusChangeListener = FocusChangeHandler(9, vh)
        vh.cardView.onFocusChangeListener = AdapterFocusListener(21, vh, this)
        // The card and the edit button share ProfileClickListener and differ only by its last
        // argument.
        vh.cardView.setOnClickListener(ProfileClickListener(vh, this, 0))
        vh.editProfile.setOnClickListener(ProfileClickListener(vh, this, 1))

        return vh
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileImage: ImageView
        val profileName: TextView
        val cardView: View
        val editProfile: View

        init {
            profileImage = view.findViewById(R.id.profileImage)
            profileName = view.findViewById(R.id.profileName)
            cardView = view.findViewById(R.id.cardView)
            editProfile = view.findViewById(R.id.editProfile)
        }
    }
}
