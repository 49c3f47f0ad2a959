/*
 * Routes one View click to a handler chosen by an integer code that is fixed when the listener is
 * built. Codes 0 to 2 act on an activity directly: they remove a bookmark, open a trailer in the
 * player, or hand an error action back to the caller. Codes 3 to 22 find the clicked row of a
 * RecyclerView adapter and pass that row's item to the adapter's listener. Any other code finishes
 * the activity that hosts an ErrorFragment. Each branch casts target and payload to the types it
 * expects, so a code paired with the wrong objects throws ClassCastException when the view is
 * clicked, not when the listener is built.
 */
package com.renvovia.voyo.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.VideoQuery
import com.renvovia.voyo.adapters.AssetAdapter
import com.renvovia.voyo.adapters.ChannelAdapter
import com.renvovia.voyo.adapters.ColorsChildAdapter
import com.renvovia.voyo.adapters.DayAdapter
import com.renvovia.voyo.adapters.EpisodesChildAdapter
import com.renvovia.voyo.adapters.GridAdapter
import com.renvovia.voyo.adapters.KidsCircleChildAdapter
import com.renvovia.voyo.adapters.LiveChildAdapter
import com.renvovia.voyo.adapters.MenuAdapter
import com.renvovia.voyo.adapters.MyChoiceChildAdapter
import com.renvovia.voyo.adapters.PictureAdapter
import com.renvovia.voyo.adapters.ProfileIconsAdapter
import com.renvovia.voyo.adapters.SchoolClassChildAdapter
import com.renvovia.voyo.adapters.SchoolRowChildAdapter
import com.renvovia.voyo.adapters.SearchChildAdapter
import com.renvovia.voyo.adapters.SimilarAdapter
import com.renvovia.voyo.adapters.TopChildAdapter
import com.renvovia.voyo.adapters.TvProgramsChildAdapter
import com.renvovia.voyo.adapters.VoyoboxChildAdapter
import com.renvovia.voyo.adapters.VoyoboxImageChildAdapter
import com.renvovia.voyo.fragments.ErrorFragment
import com.renvovia.voyo.fragments.ErrorFragmentArgs
import com.renvovia.voyo.utils.classes.bookmark.BookmarkItemType
import com.renvovia.voyo.utils.classes.master.MenuItemType
import com.renvovia.voyo.utils.classes.streamdata.LiveStream

/**
 * Click listener shared by several screens and adapters.
 *
 * [type] selects the handler; [target] and [payload] are the objects that handler works on
 * (an activity, fragment or view holder, and the data or adapter that belongs to it).
 */
class ClickDispatcher(val type: Int, val target: Any, val payload: Any): View.OnClickListener {
    override fun onClick(v: View) {
        // Kotlin's when does not fall through, so only one branch runs per click. Any code outside
        // 0 to 22, including a negative one such as -1 or a larger one such as 23, takes the
        // ErrorFragment branch at the end.
        when(type) {
            // The value returned by removeBookmark is observed with the DetailsActivity as
            // lifecycle owner, so onStayedAtRemoved is only called while the activity's lifecycle
            // allows observers to receive values.
            0 -> {
                (target as DetailsActivity).bookmarksViewModel
                    .removeBookmark((payload as BookmarkItemType).item.firstVideoId)
                    .observe(target, Observer { target.onStayedAtRemoved(it) })
            }
            1 -> {
                // The payload is the clicked trailer. Its content goes to openPlayer as the third
                // argument, with the activity's own playerContent first and null second.
                val trailer = payload as VideoQuery.Video
                (target as DetailsActivity).openPlayer(
                    target.playerContent,
                    null,
                    trailer.content
                )
            }
            // The action string is put under the key action_after_error_extra, which is the same
            // key the else branch uses, so the caller reads the result the same way whether the
            // error was shown by ErrorActivity or by ErrorFragment.
            2 -> {
                (target as ErrorActivity).setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(
                        "action_after_error_extra",
                        (payload as String)
                    )
                )
                // finish comes after setResult because a result set after finishing may never
                // reach the calling activity.
                target.finish()
            }

            3 -> {
                (target as AssetAdapter.ViewHolder).let {
                    // The position is read at click time, not captured at bind time, so it follows
                    // items that moved after binding. It is NO_POSITION (-1) while the holder is
                    // being removed or while the data has changed without a new layout.
                    val position = it.bindingAdapterPosition
                    (payload as AssetAdapter).let { adapter ->
                        if (position >= adapter.assets.size || position == RecyclerView.NO_POSITION) return
                        // Both bounds are checked because the list can shrink while an old row is
                        // still on screen. For example, if the list drops from 5 items to 3 while
                        // the holder at 4 is still visible, the click is ignored rather than
                        // indexing past the end.
                        adapter.listener.onAssetClicked(adapter.assets[position])
                    }
                }
            }
            4 -> {
                (target as ChannelAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as ChannelAdapter).let { adapter ->
                        if (position >= adapter.channels.size || position == RecyclerView.NO_POSITION) return
                        // Only the channel's id reaches the listener, not the channel object.
                        adapter.listener.onChannelClicked(adapter.channels[position].id)
                    }
                }
            }
            5 -> {
                (target as ColorsChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as ColorsChildAdapter).let { adapter ->
                        if (position >= adapter.items.size || position == RecyclerView.NO_POSITION) return
                        adapter.listener.onColorItemClicked(adapter.items[position])
                    }
                }
            }
            6 -> {
                (target as DayAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as DayAdapter).let { adapter ->
                        if (position >= adapter.days.size || position == RecyclerView.NO_POSITION)
                            return
                        // onDayClicked takes no argument, so here the position only decides
                        // whether the call happens at all.
                        adapter.listener.onDayClicked()
                    }
                }
            }
            7 -> {
                (target as EpisodesChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as EpisodesChildAdapter).let { adapter ->
                        if (position >= adapter.episodes.size || position == RecyclerView.NO_POSITION) {
                            return
                        }
                        // The listener receives the nested episode object of the row, not the row
                        // item itself.
                        adapter.listener.onEpisodeClicked(adapter.episodes[position].episode!!)
                    }
                }
            }
            8 -> {
                (target as GridAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as GridAdapter).let { adapter ->
                        if (position >= adapter.items.size || position == RecyclerView.NO_POSITION) return
                        adapter.listener.onGridItemClicked(adapter.items[position])
                    }
                }
            }
            9 -> {
                (target as KidsCircleChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as KidsCircleChildAdapter).let { adapter ->
                        if (position >= adapter.categories.size || position == RecyclerView.NO_POSITION) return
                        // The whole categories list is cast to the category subtype that
                        // onCategoryClicked expects before it is indexed.
                        adapter.listener.onCategoryClicked((adapter.categories as List<CategoryQuery.AsVoyoCategoryType>)[position])
                    }
                }
            }
            10 -> {
                // These bare casts act as smart casts: after them, target and payload are used as
                // the holder and adapter types without further casts, and a mismatched object
                // throws right here.
                target as LiveChildAdapter.ViewHolder
                payload as LiveChildAdapter
                target.bindingAdapterPosition.let { position ->
                    if (position == RecyclerView.NO_POSITION || position >= payload.streams.size) return
                    // Each stream is cast to LiveStream, and the adapter's row goes along with it
                    // so the listener knows which row the click came from.
                    payload.listener.onStreamClicked(payload.streams[position] as LiveStream, payload.row)
                }
            }
            11 -> {
                (target as MenuAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as MenuAdapter).let { adapter ->
                        if (position >= adapter.menuItems.size || position == RecyclerView.NO_POSITION)
                            return
                        // The item is cast to MenuItemType before the selection changes, so a
                        // failed cast leaves selectedPosition untouched.
                        val menuItem = adapter.menuItems[position] as MenuItemType
                        val prevSelected = adapter.selectedPosition
                        // The new selection is stored before the notifications, so rebinding both
                        // rows moves the highlight. For example, with 2 selected and 5 clicked,
                        // rows 2 and 5 are redrawn, and then the listener gets (5, item).
                        adapter.selectedPosition = position
                        // The previous index is NO_POSITION when nothing was selected yet, and it
                        // can lie past the end if the list has shrunk. In either case no row is
                        // notified for it.
                        if (prevSelected != RecyclerView.NO_POSITION &&
                            prevSelected < adapter.menuItems.size)
                        {
                            // If the same row is clicked again, prevSelected equals position, so
                            // that row is notified twice.
                            adapter.notifyItemChanged(prevSelected)
                        }
                        if (position < adapter.menuItems.size) adapter.notifyItemChanged(position)
                        // The listener runs after selectedPosition is updated, so when it reads
                        // the adapter it sees the new selection.
                        adapter.listener.onMenuItemSelected(position, menuItem)
                    }
                }
            }
            12 -> {
                (target as MyChoiceChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as MyChoiceChildAdapter).let { adapter ->
                        if (position >= adapter.payloads.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onPayloadClicked(adapter.payloads[position], adapter.row)
                    }
                }
            }
            // Here NO_POSITION is checked before the payload is cast, so a click on a holder being
            // removed returns without touching the adapter.
            13 -> {
                (target as PictureAdapter.ViewHolder).bindingAdapterPosition.let { pos ->
                    if (pos == RecyclerView.NO_POSITION) return
                    (payload as PictureAdapter).let { adapter ->
                        if (pos >= adapter.pictures.size) return
                        // Only the picture's url reaches the listener.
                        adapter.listener.onPictureClicked(adapter.pictures[pos].url)
                    }
                }
            }
            14 -> {
                (target as ProfileIconsAdapter.ViewHolder).bindingAdapterPosition.let { pos ->
                    if (pos == RecyclerView.NO_POSITION) return
                    (payload as ProfileIconsAdapter).let { adapter ->
                        if (pos >= adapter.profiles.size) return
                        // A row whose profile is null ignores the click. Otherwise the listener
                        // gets the profile together with its position.
                        adapter.profiles[pos].profile?.let { profileItem ->
                            adapter.listener.onProfileClicked(profileItem, pos)
                        }
                    }
                }
            }
            15 -> {
                (target as SchoolClassChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as SchoolClassChildAdapter).let { adapter ->
                        if (position >= adapter.items.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onSchoolClassItemClicked(adapter.items[position])
                    }
                }
            }
            16 -> {
                (target as SchoolRowChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as SchoolRowChildAdapter).let { adapter ->
                        if (position >= adapter.payloads.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onPayloadClicked(adapter.payloads[position], adapter.row)
                    }
                }
            }
            17 -> {
                (target as SearchChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as SearchChildAdapter).let { adapter ->
                        if (position >= adapter.searchItems.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onSearchItemClicked(adapter.searchItems[position])
                    }
                }
            }
            18 -> {
                (target as SimilarAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as SimilarAdapter).let { adapter ->
                        if (position >= adapter.similarParts.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onSimilarClicked(adapter.similarParts[position], adapter.row)
                    }
                }
            }
            19 -> {
                (target as TopChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as TopChildAdapter).let { adapter ->
                        if (position >= adapter.payloads.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onPayloadClicked(adapter.payloads[position], adapter.row)
                    }
                }
            }
            20 -> {
                target as TvProgramsChildAdapter.ViewHolder
                payload as TvProgramsChildAdapter
                // Unlike the other branches, this one calls the listener only inside a positive
                // bounds check rather than returning early. The outcome is the same: an
                // out-of-range or NO_POSITION click does nothing.
                target.bindingAdapterPosition.let { position ->
                    if (position != RecyclerView.NO_POSITION && position < payload.channels.size) {
                        payload.listener.onTvChannelClicked(payload.channels[position], payload.row)
                    }
                }
            }
            21 -> {
                (target as VoyoboxChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as VoyoboxChildAdapter).let { adapter ->
                        if (position >= adapter.payloads.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onPayloadClicked(adapter.payloads[position], adapter.row)
                    }
                }
            }
            22 -> {
                (target as VoyoboxImageChildAdapter.ViewHolder).let {
                    val position = it.bindingAdapterPosition
                    (payload as VoyoboxImageChildAdapter).let { adapter ->
                        if (position >= adapter.payloads.size || position == RecyclerView.NO_POSITION)
                            return
                        adapter.listener.onPayloadClicked(adapter.payloads[position], adapter.row)
                    }
                }
            }
            else -> {
                (target as ErrorFragment).let {
                    val args: ErrorFragmentArgs = payload as ErrorFragmentArgs
                    // A fragment that is no longer attached has no activity, and the click is then
                    // dropped.
                    val act = it.activity ?: return
                    // An activity that is already finishing or destroyed is left alone, so a
                    // second tap does not set the result again or call finish again.
                    if (act.isFinishing || act.isDestroyed) return
                    // The action comes from the fragment's ErrorFragmentArgs and is returned under
                    // the same extra key as code 2.
                    act.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "action_after_error_extra",
                            args.actionAfterError
                        )
                    )
                    act.finish()
                }
            }
        }
    }
}
