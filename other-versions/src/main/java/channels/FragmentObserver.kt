/*
 * Reacts to values from a lifecycle Observer source for two screens, with the branch fixed at
 * construction choosing how the untyped value is cast and applied. Branches 0 and 1 change focus
 * on the channels fragment's container. Branch 2 turns EPG query data into the channel list. Any
 * other branch turns a bookmark Result into the my-choice list. Fragment and value are cast
 * without checks, so each observer must be given the branch that matches its fragment and its
 * source's value type, or the cast throws.
 */
package channels

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import channels.adapters.ChannelsAdapter
import com.renvovia.voyo.CenterLayoutManager
import com.renvovia.voyo.EpgChannelsQuery
import com.renvovia.voyo.adapters.MyChoiceAdapter
import com.renvovia.voyo.utils.bookmarks.BookmarkHelper
import com.renvovia.voyo.utils.bookmarks.MyChoiceFragment
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.classes.Result
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.helpers.GlobalHelper
import net.zenvatra.voyo.cmebg.R

class FragmentObserver(val fragment: Fragment, val branch: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (branch) {
            0 -> {
                (fragment as ChannelsFragment).let {
                    // The value must be a non-null Int; only 0 stops focus reaching the
                    // container's children, and any other number leaves it unchanged.
                    when (value as Int) {
                        0 ->
                            it.channelConstraint.descendantFocusability =
                                ViewGroup.FOCUS_BLOCK_DESCENDANTS

                        else -> {}
                    }
                }
            }

            1 -> {
                (fragment as ChannelsFragment).let {
                    // Only 1 requests focus on the container; every other number is ignored.
                    when (value as Int) {
                        1 ->
                            it.channelConstraint.requestFocus()

                        else -> {}
                    }
                }
            }

            // The run block ends with post, which returns a Boolean, so the elvis call with "2"
            // runs only when the data, its epgChannels or its channels is null.
            2 -> {
                (fragment as ChannelsFragment).let {
                    (value as EpgChannelsQuery.Data?)?.epgChannels?.channels?.run {
                        val layoutManager = ChannelsLayoutManager(this)
                        it.channelRecycler.layoutManager = layoutManager
                        it.channelRecycler.itemAnimator!!.f = 0L
                        val adapter = ChannelsAdapter(this, it)
                        it.channelRecycler.adapter = adapter
                        // post queues the focus runnable on the view's message queue, so it runs
                        // after this callback returns, when the new adapter and layout manager are
                        // already attached.
                        it.channelRecycler.post(ChannelsFocusRunnable(it))
                    }
                        ?: it.sharedViewModel.title.j(
                            "2"
                        )
                }
            }

            else -> {
                (fragment as MyChoiceFragment).let {
                    // A null value matches no Result case and falls to the empty else branch; a
                    // non-null value that is not a Result throws on the cast.
                    when (val result = value as Result<*>?) {
                        is Result.Success<*> -> {

                            // Success data must be a BookmarkHelper; only the "GRP_DEFAULT" group
                            // is read, and a missing group or null items list leaves payloadList
                            // empty.
                            val combinedData = (result.data as BookmarkHelper)
                                .getGroup("GRP_DEFAULT")

                            val payloadList = arrayListOf<Payload>()
                            combinedData?.items?.forEach {

                                // Null entries, or entries without an item, are skipped;
                                // convertFromCombinedMeta is called on the same object that is
                                // then added, so the list keeps the group's order.
                                it?.item?.run {
                                    convertFromCombinedMeta()
                                    payloadList.add(this)
                                }
                            }

                            val firstObjString = it.getString(R.string.my_choice_menu_title)
                            val firstHeader = FrontDataType.createMyChoiceFrontDataType(payloadList,firstObjString)

                            // The set holds exactly one header, so the loop below runs once.
                            val fdSet = mutableSetOf<FrontDataType>().apply {
                                add(firstHeader)
                            }

                            val adapters = mutableListOf<RecyclerView.Adapter<*>>()

                            // The list passed in is empty, so the ConcatAdapter starts with no
                            // child adapters; the only MyChoiceAdapter is handed to its g method
                            // below.
                            val concatAdapter = ConcatAdapter(*adapters.toTypedArray())

                            concatAdapter.apply {
                                // A header with a renderer and at least one payload shows the list
                                // and separators; otherwise the empty layout is shown. A null
                                // payload runs neither branch and leaves every visibility as it
                                // was.
                                fdSet.forEach { fd ->
                                    fd.payload?.let { payload ->
                                        if (fd.renderer != null && payload.size > 0) {
                                            it.emptyListLayout.visibility = View.GONE
                                            it.myChoiceSeparatorTop!!.visibility = View.VISIBLE
                                            it.myChoiceSeparatorBottom!!.visibility =
                                                View.VISIBLE
                                            val dp =
                                                GlobalHelper.getScreenDensity(it.requireActivity())
                                            g(
                                                MyChoiceAdapter(
                                                    fd, payload,
                                                    it,
                                                    dp
                                                )
                                            )

                                            // item lengths are in seconds
                                            val duration = payload.sumOf { p -> p.length?.toInt() ?: 0 }
                                            // For example, 7500 s gives 125 min, shown as 2 hours
                                            // 5 min. 7200 s gives 120 min with remainder 0, shown
                                            // as 2 hours 0 min. 30 s gives 0 min, shown as 1 min.
                                            // A total of 0 hides the subtitle.
                                            if (duration > 0) {
                                                val app = it.app
                                                val minutes = duration / 60L
                                                // Hours come from integer division of whole minutes,
                                                // so leftover seconds are dropped: 3659 s gives 60
                                                // min, shown as 1 hours 0 min.
                                                val splitedDuration = if (minutes >= 60L) {
                                                    val remainder = minutes % 60L
                                                    // A zero remainder is shown as 0.
                                                    (minutes / 60L).toString() + " " + app.getString(R.string.hour_text) +
                                                        " " + remainder + " " + app.getString(R.string.min_text)
                                                } else {
                                                    (if (minutes == 0L) 1L else minutes).toString() + " " +
                                                        app.getString(R.string.min_text)
                                                }
                                                it.myChoicesLength.text = splitedDuration
                                                it.myFavoritesSubtitleContainer.visibility = View.VISIBLE
                                            } else it.myFavoritesSubtitleContainer.visibility = View.INVISIBLE
                                        } else {
                                            // INVISIBLE, unlike GONE, keeps the separators' space
                                            // in the layout.
                                            it.myChoiceSeparatorTop!!.visibility = View.INVISIBLE
                                            it.myChoiceSeparatorBottom!!.visibility =
                                                View.INVISIBLE
                                            it.emptyListLayout.visibility = View.VISIBLE
                                            it.myFavoritesSubtitleContainer.visibility = View.INVISIBLE
                                        }
                                    }
                                }
                            }
                            // With selectedPosition at 0, FocusChangeHandler probes the upper
                            // quarter of myChoiceRecycler the next time the list gains focus.
                            it.selectedPosition = 0
                            val layoutManager = CenterLayoutManager()

                            it.myChoiceRecycler.layoutManager = layoutManager
                            it.myChoiceRecycler.adapter =
                                concatAdapter

                            it.myChoiceRecycler.post(
                                MyChoiceFocusRunnable(it)
                            )
                            it.myChoiceTitle.visibility = View.VISIBLE
                        }
                        is Result.Error<*> -> {
                            // An error shows the title but leaves the list, separators and empty
                            // layout as they were, then makes the same call with "2" that branch 2
                            // makes for missing data.
                            it.myChoiceTitle.visibility = View.VISIBLE
                            it.sharedViewModel.title.j(
                                "2"
                            )
                        }
                        is Result.Loading<*> -> Log.d(it.TAG, "loading ")
                        else -> {
                            //do nothing,I can get null's
                        }
                    }
                }
            }
        }
    }
}
