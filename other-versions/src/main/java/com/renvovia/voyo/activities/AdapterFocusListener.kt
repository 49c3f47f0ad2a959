/*
 * Routes one focus change to one of many UI reactions, picked by caseIndex, after casting target
 * and owner to the pair that branch expects: the browse activity and a MotionLayout for 0, and a
 * view holder with its adapter for the others. Most list branches read the holder's adapter
 * position and check it against the adapter's backing list and RecyclerView.NO_POSITION. They then
 * report the focused item to the adapter's listener and restyle the item through its font, alpha,
 * scale, text colour or the visibility of a child view. The casts are unchecked, so an index
 * paired with the wrong objects throws ClassCastException on the first focus change. Any index
 * outside 0 to 28 is handled as a search result.
 */
package com.renvovia.voyo.activities

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.adapters.AssetAdapter
import com.renvovia.voyo.adapters.ChannelAdapter
import com.renvovia.voyo.adapters.CircleAdapter
import com.renvovia.voyo.adapters.ColorsAdapter
import com.renvovia.voyo.adapters.ColorsChildAdapter
import com.renvovia.voyo.adapters.DayAdapter
import com.renvovia.voyo.adapters.EpisodesAdapter
import com.renvovia.voyo.adapters.EpisodesChildAdapter
import com.renvovia.voyo.adapters.GridAdapter
import com.renvovia.voyo.adapters.ImageAdapter
import com.renvovia.voyo.adapters.ImageKidsAdapter
import com.renvovia.voyo.adapters.KidsCircleChildAdapter
import com.renvovia.voyo.adapters.LargeAdapter
import com.renvovia.voyo.adapters.LargeKidsAdapter
import com.renvovia.voyo.adapters.LiveChildAdapter
import com.renvovia.voyo.adapters.LiveParentAdapter
import com.renvovia.voyo.adapters.MenuAdapter
import com.renvovia.voyo.adapters.MyChoiceAdapter
import com.renvovia.voyo.adapters.MyChoiceChildAdapter
import com.renvovia.voyo.adapters.ProfileAdapter
import com.renvovia.voyo.adapters.ProfileIconsAdapter
import com.renvovia.voyo.adapters.SchoolClassAdapter
import com.renvovia.voyo.adapters.SchoolClassChildAdapter
import com.renvovia.voyo.adapters.SchoolRowAdapter
import com.renvovia.voyo.adapters.SchoolRowChildAdapter
import com.renvovia.voyo.adapters.SearchAdapter
import com.renvovia.voyo.utils.classes.streamdata.LiveStream

import net.zenvatra.voyo.cmebg.R

/**
 * Focus listener shared by several screens; [caseIndex] selects which
 * view holder / adapter pair ([target], [owner]) is handled.
 */
class AdapterFocusListener(val caseIndex: Int, val target: Any, val owner: Any) : View.OnFocusChangeListener {
    /**
     * Called by Android on both focus gain and focus loss. Some branches act on both, and others
     * return without doing anything when hasFocus is false.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (caseIndex) {
            0 -> {
                // Case 0 reacts only when the header gains focus. Losing focus leaves the
                // activity's state unchanged.
                var browseActivity = target as BrowseActivity
                var motionLayout = owner as MotionLayout
                // Before onHeaderFocused runs, the menu index and the shared page index are reset
                // to 0, and the menu, search and profile views are made focusable.
                if (hasFocus) {
                    browseActivity.focusedMenuIndex = 0
                    browseActivity.sharedViewModel.setPageIndex(0)
                    motionLayout.G()
                    // FOCUS_AFTER_DESCENDANTS lets the menu's child items take focus before the
                    // RecyclerView itself does.
                    browseActivity.menuRecycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    browseActivity.search.isFocusable = true
                    browseActivity.profileIcons.isFocusable = true
                    browseActivity.onHeaderFocused()

                }
            }
            1 -> {
                var holder = target as AssetAdapter.ViewHolder
                var adp = owner as AssetAdapter
                // bindingAdapterPosition is NO_POSITION (-1) when the holder is not bound. With 3
                // assets, -1 passes the size test because -1 < 3, so the separate NO_POSITION test
                // below is what rejects it.
                val position = holder.bindingAdapterPosition
                val title = holder.titleText
                if (hasFocus) {
                    if (position < adp.assets.size) {
                        if (position != RecyclerView.NO_POSITION) {
                            val item = adp.assets[position]
                            adp.listener.handleAssetSelected(position, item)
                        }
                    }
                    // The bold or regular font follows focus whether or not the position was
                    // valid.
                    title.setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.font_bold))
                } else {
                    title.setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.font_regular))
                }

            }
            2 -> {
                val holder = target as ChannelAdapter.ViewHolder
                val adp = owner as ChannelAdapter
                val position = holder.bindingAdapterPosition
                if (hasFocus) {
                    if (position < adp.channels.size) {
                        if (position != RecyclerView.NO_POSITION) {
                            // Only the channel's id is sent, not the whole channel entry.
                            val item = adp.channels[position].id
                            adp.listener.handleChannelSelected(position, item)
                        }
                    }
                }
            }
            3 -> {
                val holder = target as CircleAdapter.ViewHolder
                val adp = owner as CircleAdapter
                // absoluteAdapterPosition is the position within the RecyclerView's outermost
                // adapter. It is passed on without a bounds check, together with both focus
                // states.
                val position = holder.absoluteAdapterPosition
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, null)


            }
            4 -> {
                val holder = target as ColorsAdapter.ViewHolder
                val adp = owner as ColorsAdapter
                val position = holder.absoluteAdapterPosition
                // The colour rows report both gain and loss. The third argument is null here,
                // while the image, large and choice rows pass their own front value.
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, null)


            }
            5 -> {
                val holder = target as ColorsChildAdapter.ViewHolder
                val adps = owner as ColorsChildAdapter

                // Here the size test comes before hasFocus, and nothing happens when focus is
                // lost.
                val position = holder.bindingAdapterPosition
                if (position < adps.items.size) {
                    if (hasFocus) {
                        if (position != RecyclerView.NO_POSITION) {
                            val item = adps.items[position]
                            adps.listener.handleItemSelected(position, item)
                        }
                    }
                }
            }
            6 -> {
                val holder = target as DayAdapter.ViewHolder
                val adp = owner as DayAdapter

                val position = holder.bindingAdapterPosition
                // The indicator becomes INVISIBLE rather than GONE on loss, so it keeps its layout
                // space and the row does not shift.
                val selectedIndicator = holder.indicator
                val dayText = holder.dayText
                if (hasFocus) {
                    if (position < adp.days.size) {
                        if (position != RecyclerView.NO_POSITION) {
                            adp.listener.handleDaySelected(position)
                        }
                    }
                    dayText.setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.font_bold))
                    selectedIndicator.visibility = View.VISIBLE

                } else {
                    dayText.setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.font_regular))
                    selectedIndicator.visibility = View.INVISIBLE
                }

            }
            7 -> {
                val holder = target as EpisodesAdapter.ViewHolder
                val adp = owner as EpisodesAdapter
                val position = holder.absoluteAdapterPosition
                // Every focus gain and loss is forwarded, and the listener decides what to do with
                // it.
                adp.listener.onFocusChanged(position, hasFocus)


            }
            8 -> {
                val holder = target as EpisodesChildAdapter.SeasonViewHolder
                val adp = owner as EpisodesChildAdapter
                if (hasFocus) {

                    // A season tile is 0.8 opaque while focused and 0.4 otherwise, set directly
                    // without animation.
                    holder.itemView.alpha = .8f

                } else {
                    holder.itemView.alpha = 0.4f

                }
                val position = holder.bindingAdapterPosition
                // Bounds are checked against seasonInfos, not against items, even though items is
                // read below.
                if (position < adp.seasonInfos.size) {
                    if (hasFocus) {
                        if (position != RecyclerView.NO_POSITION) {
                            // isSerie is the first element of items cast to AsVideoType when its
                            // typeName is "VideoType". It is null when items is null or empty, or
                            // when the first element has another type.
                            var isSerie = adp.items?.let {
                                if (it.size > 0) {
                                    if ("VideoType" == it[0].typeName) {
                                        it[0] as CategoryQuery.AsVideoType
                                    } else null
                                } else {
                                    null
                                }
                            }
                            // The listener receives an empty string when there is no VideoType
                            // element or its name is null. Otherwise it receives that name.
                            var isSerieConfirm: String = ""
                            isSerie?.let {
                                isSerieConfirm = it.name.orEmpty()
                            }
                            val item = adp.seasonInfos[position].seasonInfo

                            // rowIndex tells the listener which row of the parent list holds this
                            // season.
                            adp.listener.onSeasonSelected(adp.rowIndex, position, item, isSerieConfirm)
                        }
                    }
                }
            }
            9 -> {
                // Case 9 uses the same adapter as case 8 but its episode view holder, and it sends
                // the episode field instead of seasonInfo.
                val holder = target as EpisodesChildAdapter.ViewHolder
                val adp = owner as EpisodesChildAdapter
                val position = holder.bindingAdapterPosition
                if (position < adp.seasonInfos.size) {
                    if (hasFocus) {
                        if (position != RecyclerView.NO_POSITION) {
                            val item = adp.seasonInfos[position].episode
                            adp.listener.onEpisodeSelected(adp.rowIndex, position, item)

                        }
                    }
                }

            }
            10 -> {

                val holder = target as GridAdapter.ViewHolder
                val adp = owner as GridAdapter
                if (hasFocus) {

                    // Only a gain is reported, and the listener receives the raw binding position.
                    val index = holder.bindingAdapterPosition
                    adp.listener.handleGridItemFocused(index)
                }
            }
            11 -> {
                val holder = target as ImageAdapter.ViewHolder
                val adp = owner as ImageAdapter
                val position = holder.absoluteAdapterPosition
                // frontData from the adapter is forwarded unchanged with the position and focus
                // state.
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, adp.frontData)


            }
            12 -> {
                val holder = target as ImageKidsAdapter.ViewHolder
                val adp = owner as ImageKidsAdapter
                val position = holder.absoluteAdapterPosition
                // The kids image row has the same shape as case 11 and also forwards both focus
                // states.
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, adp.frontData)

            }
            13 -> {
                val holder = target as KidsCircleChildAdapter.ViewHolder
                val adps = owner as KidsCircleChildAdapter
                val selectionTitle = holder.circleTitle
                val listener = adps.listener
                if (hasFocus) {
                    // The circle's title shows only while it is focused and becomes INVISIBLE
                    // again on loss.
                    selectionTitle.visibility = View.VISIBLE
                    val position = holder.bindingAdapterPosition
                    // The listener is called only when the position is below the item count.
                    if (position < adps.items.size) {
                        listener.onKidsCircleFocused(position)
                    }
                } else {
                    selectionTitle.visibility = View.INVISIBLE
                }
            }
            14 -> {
                val holder = target as LargeAdapter.ViewHolder
                val adp = owner as LargeAdapter
                val position = holder.absoluteAdapterPosition
                // Large rows pass frontData, while the kids version below passes frontRow.
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, adp.frontData)


            }
            15 -> {
                val holder = target as LargeKidsAdapter.ViewHolder
                val adp = owner as LargeKidsAdapter
                val position = holder.absoluteAdapterPosition
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, adp.frontRow)


            }
            16 -> {
                val holder = target as LiveChildAdapter.ViewHolder
                val adp = owner as LiveChildAdapter
                view!!.context.resources

                val titleText = holder.titleText
                // While focused, the blur view is shown and the title turns black on top of it. On
                // loss, the title goes back to white and the blur view is hidden.
                val bgFocus = holder.blurFocusView

                if (hasFocus) {
                    bgFocus.visibility = View.VISIBLE

                    titleText.setTextColor(
                        ContextCompat.getColor(holder.itemView.context, R.color.black)
                    )

                } else {

                    bgFocus.visibility = View.INVISIBLE

                    titleText.setTextColor(
                        ContextCompat.getColor(holder.itemView.context, R.color.white)
                    )


                }
                val position = holder.bindingAdapterPosition
                // Both position checks run in a single test here, before hasFocus is looked at.
                if (position != RecyclerView.NO_POSITION && position < adp.liveStreams.size) {
                    if (hasFocus) {
                        // The element is cast to LiveStream and turned into a payload, which goes
                        // to sectionListener rather than to listener.
                        val newLiveStream = adp.liveStreams[position] as LiveStream
                        val liveStreamPayload = newLiveStream.convertToPayload()
                        adp.sectionListener.onChildItemSelected(adp.rowIndex, position, liveStreamPayload)
                    }

                }

            }
            17 -> {
                val holder = target as LiveParentAdapter.ViewHolder
                val adp = owner as LiveParentAdapter
                val position = holder.absoluteAdapterPosition
                // The live parent row forwards both states with a null third argument, like the
                // circle and colour rows.
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, null)


            }
            18 -> {
                val holder = target as MenuAdapter.ViewHolder
                val adp = owner as MenuAdapter
                val menuName = holder.nameText
                if (hasFocus) {
                    // On gain, only the font changes. On loss, the listener's onMenuFocusLost runs
                    // before the font goes back to regular.
                    menuName.setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.font_medium))
                } else {
                    adp.listener.onMenuFocusLost()
                    menuName.setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.font_regular))
                }
            }
            19 -> {
                val holder = target as MyChoiceAdapter.ViewHolder
                val adp = owner as MyChoiceAdapter
                val position = holder.absoluteAdapterPosition
                // frontDataType is the extra value forwarded for choice rows.
                adp.listener.setBackgroundFocusOrNormalByFocus(position, hasFocus, adp.frontDataType)


            }

            20-> {
                val holder = target as MyChoiceChildAdapter.ViewHolder
                val adp = owner as MyChoiceChildAdapter
                val position = holder.bindingAdapterPosition
                if (hasFocus) {
                  // A focused card is shown at full size, and an unfocused one shrinks to 0.9 on
                  // both axes, with no animation.
                  holder.itemView.scaleY=1f
                   holder.itemView.scaleX=1f
                } else {
                    holder.itemView.scaleX=0.9f
                    holder.itemView.scaleY=0.9f
                }

                // The payload at the position is passed on together with the row index.
                if (position < adp.payloads.size) {
                    if (hasFocus) {
                        if (position != RecyclerView.NO_POSITION) {
                            val item = adp.payloads[position]
                            adp.listener.onChildItemSelected(adp.rowIndex, position, item)

                        }
                    }
                }
            }
            21 -> {
                val holder = target as ProfileAdapter.ViewHolder
                val adp = owner as ProfileAdapter

                val position = holder.bindingAdapterPosition
                // profileCount, not the size of profiles, bounds the tiles that have an edit icon.
                // With profileCount 3, the tile at position 3 or any unbound tile gets its icon
                // set to GONE.
                val profileCount = adp.profileCount
                val editProfileIcon = holder.editProfile

                if (position < profileCount && position != RecyclerView.NO_POSITION) {
                    if (hasFocus) {
                        val item = adp.profiles[position]
                        // An isSelected of null counts as not selected, so the icon stays hidden.
                        if (item.isSelected == true) {
                            editProfileIcon.visibility = View.VISIBLE
                        } else {
                            editProfileIcon.visibility = View.INVISIBLE
                        }
                    } else {
                        // On focus loss, the edit icon stays visible if focus has moved into the
                        // icon itself, so it can still be pressed.
                        if (!editProfileIcon.hasFocus()) {
                            editProfileIcon.visibility = View.INVISIBLE
                        }
                    }
                } else {
                    editProfileIcon.visibility = View.GONE
                }
            }
            22 -> {

                val holder = target as ProfileIconsAdapter.ViewHolder
                val adp = owner as ProfileIconsAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // The item is read by position, and item.profile may be null.
                    val item = adp.items[position]
                    val profile = item.profile
                    val profileImage = holder.profilePicture
                    if (hasFocus) {
                        // A focused picture is fully opaque and an unfocused one is 0.6. The name
                        // is shown only while the picture is focused.
                        profileImage.alpha = 1.0f
                    } else {
                        profileImage.alpha = 0.6f
                    }
                    val profileName = holder.profileName
                    if (hasFocus) {
                        profileName.visibility = View.VISIBLE
                    } else {
                        profileName.visibility = View.GONE
                    }
                    // isActive is true when the profile's id equals activeProfileId. A null
                    // profile gives a null id, which matches only a null activeProfileId.
                    val isActive = profile?.id == adp.activeProfileId
                    // The scale animation takes both the focus state and whether this is the
                    // active profile.
                    ProfileIconsAdapter.startScaleAnimation(hasFocus, holder, isActive)
                    // The helper is told about both gain and loss.
                    adp.helper.onProfileFocused(hasFocus)
                }
            }

            23 -> {
                val holder = target as ProfileIconsAdapter.MyFavoritesViewHolder
                val adp = owner as ProfileIconsAdapter
                // fillAfter keeps the view in the animation's final scaled state after the
                // animation ends, rather than snapping back.
                val favoriteAnim = ProfileIconsAdapter.loadScaleAnimation(holder.itemView.context, hasFocus, false)
                favoriteAnim.fillAfter = true
                holder.itemView.startAnimation(favoriteAnim)
                // Like the profile tiles, the favourites tile is fully opaque when focused and 0.6
                // when not.
                if (hasFocus) {
                    holder.itemView.alpha = 1.0f
                } else {
                    holder.itemView.alpha = 0.6f
                }
                adp.helper.onProfileFocused(hasFocus)
            }
            24 -> {
                // The search tile in the profile strip uses the same animation, alpha and helper
                // steps as the favourites tile.
                val holder = target as ProfileIconsAdapter.SearchViewHolder
                val adp = owner as ProfileIconsAdapter
                val searchAnim = ProfileIconsAdapter.loadScaleAnimation(
                    holder.itemView.context,
                    hasFocus,
                    false
                )
                searchAnim.fillAfter = true
                holder.itemView.startAnimation(searchAnim)
                if (hasFocus) {
                    holder.itemView.alpha = 1.0f
                } else {
                    holder.itemView.alpha = 0.6f
                }
                adp.helper.onProfileFocused(hasFocus)
            }
            25 -> {
                val holder = target as SchoolClassAdapter.ViewHolder
                val adp = owner as SchoolClassAdapter
                val position = holder.absoluteAdapterPosition
                // School class rows forward every gain and loss with their absolute position.
                adp.listener.onFocusChanged(position, hasFocus)
            }
            26 -> {
                val holder = target as SchoolClassChildAdapter.ViewHolder
                val adp = owner as SchoolClassChildAdapter
                if (hasFocus) {
                    val position = holder.bindingAdapterPosition
                    // Only a gain is reported, with the position not checked.
                    adp.listener.onItemFocused(position)
                }
            }
            27 -> {
                val holder = target as SchoolRowAdapter.ViewHolder
                val adp = owner as SchoolRowAdapter
                val position = holder.absoluteAdapterPosition
                // School rows forward both states, like class rows.
                adp.listener.onFocusChanged(position, hasFocus)
            }
            28 -> {
                val holder = target as SchoolRowChildAdapter.ViewHolder
                val adp = owner as SchoolRowChildAdapter
                if (hasFocus) {
                    val position = holder.bindingAdapterPosition
                    // The rowIndex and the child position are reported only for a bound position
                    // below the item count.
                    if (position < adp.items.size && position != RecyclerView.NO_POSITION) {
                        adp.listener.onRowChildSelected(adp.rowIndex, position)
                    }
                }
            }
            else -> {
                // Every caseIndex not matched above falls here, including negative values and
                // values above 28.
                val holder = target as SearchAdapter.ViewHolder
                val adp = owner as SearchAdapter
                val position = holder.absoluteAdapterPosition
                adp.listener.onFocusChanged(position, hasFocus)
            }

        }
    }
}
