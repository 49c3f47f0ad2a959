/*
 * Lays out a row of profile icons and extra tiles, taking each position's view type from the
 * item's type: 0 for a profile, and 1 and 2 for two fixed tiles that report taps through
 * IconClickListener. Profile holders show a picture loaded by Glide and a name cut to 11
 * characters. The profile whose id equals activeProfileId also gets a visible border and the big
 * scale animation. loadScaleAnimation in the companion picks one of four animation resources from
 * the plus and big flags, and startScaleAnimation plays that animation on a holder's picture and
 * border.
 */
package com.renvovia.voyo.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.activities.ClickDispatcher
import com.renvovia.voyo.utils.classes.ProfileIconPlusMyFavorites
import com.renvovia.voyo.utils.helpers.ProfileIconHelper
import net.zenvatra.voyo.cmebg.R

@StabilityInferred(parameters = 0)
class ProfileIconsAdapter(
    items: ArrayList<ProfileIconPlusMyFavorites>, helper: ProfileIconHelper,
    activeProfileId: Int

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: List<ProfileIconPlusMyFavorites>
    private val helper: Listeners.ProfileListener
    /**
     * Set only in init and compared with each profile's id at bind time.
     */
    private var activeProfileId = 0

    init {
        this.items = items
        this.helper = helper
        this.activeProfileId = activeProfileId
    }

    /**
     * onCreateViewHolder branches on this value, so every item's type decides which layout and
     * holder it gets.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return item.type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(vhv: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val profile = item.profile

        // Only type-0 items that carry a profile are bound; the type 1 and type 2 tiles get their
        // content from their layouts and need no binding.
        if (vhv.itemViewType == 0 && profile != null) {
            val vh = vhv as ViewHolder

            Glide.with(vh.profilePicture).load(profile.image as Any?)
                .c()
                .into(vh.profilePicture)

            val profileId = profile.id

            // The active profile uses the big, non-plus animation, which maps to
            // scale_big_minus_profile_icons in loadScaleAnimation.
            if (profileId == activeProfileId) {
                vh.activeBorder.visibility = View.VISIBLE
                startScaleAnimation(false, vh, true)
            } else {
                vh.activeBorder.visibility = View.GONE
                // A holder that showed the active profile goes back to the small scale.
                startScaleAnimation(false, vh, false)
            }

            val name = profile.name

            if (name != null) {
                var nameText = name
                // A 14-character name keeps only its first 11 characters, indices 0 to 10.
                if (nameText.length > 11) {
                    nameText = nameText.substring(0, 11)
                }
                vh.profileName.text = nameText
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Assigned once, inside whichever branch needs it.
        val context: Context
        when (viewType) {
            1 -> {
                val myFavorites =
                    View.inflate(parent.context, R.layout.my_favorites_icon_item, null)
                val favoritesVH = MyFavoritesViewHolder(myFavorites)
                context = favoritesVH.itemView.context
                // Tiles start at the small scale (plus and big both false). fillAfter keeps the
                // animation's end state, so a tile stays at that scale after the animation
                // finishes.
                val scale_in_anim = loadScaleAnimation(context, plus = false, big = false)
                scale_in_anim.fillAfter = true
                favoritesVH.itemView.startAnimation(scale_in_anim)

                // The second argument tells the tiles apart: 0 for the type-1 tile and 1 for the
                // type-2 tile.
                favoritesVH.itemView.setOnClickListener(IconClickListener(this, 0))
                favoritesVH.itemView.onFocusChangeListener =
                    AdapterFocusListener(23, favoritesVH, this)
                return favoritesVH
            }

            2 -> {
                val search = View.inflate(parent.context, R.layout.search_icon_item, null)
                val searchVH = SearchViewHolder(search)
                context = searchVH.itemView.context
                val scale_in_anim = loadScaleAnimation(context, plus = false, big = false)
                scale_in_anim.fillAfter = true
                searchVH.itemView.startAnimation(scale_in_anim)

                searchVH.itemView.setOnClickListener(IconClickListener(this, 1))
                searchVH.itemView.onFocusChangeListener =
                    AdapterFocusListener(24, searchVH, this)

                return searchVH
            }

            0 -> {
                val view = View.inflate(parent.context, R.layout.profile_icon_item, null)
                val vh = ViewHolder(view)
                // New profile holders start small; onBindViewHolder then switches the active
                // profile to the big scale.
                startScaleAnimation(false, vh, false)

                val profilePictureParams = vh.profilePicture.layoutParams
                vh.itemView.onFocusChangeListener = AdapterFocusListener(22, vh, this)

                vh.itemView.setOnClickListener(ClickDispatcher(14, vh, this))

                return vh
            }
            else -> {
                val view = View.inflate(parent.context, R.layout.my_favorites_icon_item, null)
                return ViewHolder(view)
            }
        }

    }

    inner class MyFavoritesViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val favoritesBox: View

        init {
            this.favoritesBox = view.findViewById(R.id.toMyFavoritesNormal)
        }
    }

    inner class SearchViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val searchBox: View

        init {
            this.searchBox = view.findViewById(R.id.toSearchScreen)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profilePicture: ImageView
        val activeBorder: View
        val profileName: TextView

        init {
            this.profilePicture = view.findViewById(R.id.profilePicture)
            this.activeBorder = view.findViewById(R.id.activeProfileBorder)
            this.profileName = view.findViewById(R.id.profileName)
        }
    }

    companion object {
        /**
         * Checks big first: big with plus gives scale_big_plus, big alone gives scale_big_minus,
         * plus alone gives scale_plus, and neither gives scale_minus.
         */
        fun loadScaleAnimation(context: Context, plus: Boolean, big: Boolean): Animation {
            return AnimationUtils.loadAnimation(context, when {
                big && plus -> R.anim.scale_big_plus_profile_icons
                big && !plus -> R.anim.scale_big_minus_profile_icons
                plus -> R.anim.scale_plus_profile_icons
                else -> R.anim.scale_minus_profile_icons
            })
        }

        @JvmStatic
        fun startScaleAnimation(plus: Boolean, vh: ViewHolder, big: Boolean) {
            val context = vh.itemView.context
            val scale_in_anim = loadScaleAnimation(context, plus, big)

            vh.profilePicture.startAnimation(scale_in_anim)
            vh.activeBorder.startAnimation(scale_in_anim)
            // One Animation instance is shared by the picture and the border, so this single
            // fillAfter keeps the final scale on both.
            scale_in_anim.fillAfter = true
        }
    }
}
