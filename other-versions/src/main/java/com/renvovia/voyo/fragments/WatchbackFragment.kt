/*
 * Shows catch-up TV as three linked columns (channels, then the days of the focused channel, then
 * that day's assets), all steered by focus changes. onCreateView binds the views and view models,
 * attaches focus listeners and calls loadChannels. Focusing a channel calls loadCatchUp, which
 * groups the channel's assets by day and fills the day and asset lists. Focusing a day or asset
 * schedules a delayed runnable on one handler, and any newer focus cancels it first. needsReload
 * is set by onResume after enough elapsed time and is cleared by each focus callback; playAsset
 * requests a stream and starts PlayerActivity.
 */
package com.renvovia.voyo.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.CenterLinearManager
import com.renvovia.voyo.EpgCatchUpQuery
import com.renvovia.voyo.EpgChannelsQuery
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.PlayerActivity
import com.renvovia.voyo.adapters.AssetAdapter
import com.renvovia.voyo.adapters.ChannelAdapter
import com.renvovia.voyo.adapters.DayAdapter
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.Const
import com.renvovia.voyo.utils.UrlTokenData
import com.renvovia.voyo.utils.classes.Result
import com.renvovia.voyo.utils.helpers.SnackbarHelper
import com.renvovia.voyo.utils.helpers.TimeHelper
import com.renvovia.voyo.viewmodels.EpgViewModel
import com.renvovia.voyo.viewmodels.PlayerViewModel
import com.renvovia.voyo.viewmodels.SharedViewModel
import com.renvovia.voyo.viewmodels.ViewModelFactory
import gtm.GtmContentData
import gtm.GtmHelper
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import net.zenvatra.voyo.cmebg.R
import utils.ProviderGlobal

class WatchbackFragment : Fragment(), Listeners.ChannelListener {
    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var epgViewModel: EpgViewModel
    private lateinit var playerViewModel: PlayerViewModel

    private lateinit var backgroundImage: ImageView
    private lateinit var channelRecycler: RecyclerView
    private lateinit var dayRecycler: RecyclerView
    private lateinit var assetRecycler: RecyclerView
    private lateinit var channelConstraint: ConstraintLayout
    private lateinit var dayConstraint: ConstraintLayout
    private lateinit var assetConstraint: ConstraintLayout

    private var channelAdapter: ChannelAdapter? = null
    private var dayAdapter: DayAdapter? = null
    private var assetAdapter: AssetAdapter? = null

    private lateinit var handler: Handler
    /**
     * The single delayed action on handler. onDayFocused and onAssetFocused both cancel it before
     * posting a replacement, so when focus moves quickly over several items only the last one's
     * action runs 500 ms later.
     */
    private var pendingRunnable: Runnable? = null

    private lateinit var gtmHelper: GtmHelper
    private var selectedAsset: EpgCatchUpQuery.Asset? = null
    private var selectedDayId: Int? = null
    private var selectedChannelId: String? = null
    /**
     * While true, loadChannels rebuilds the lists, setChannels posts index 1 instead of 0, and
     * loadCatchUp restores selectedDayPosition instead of choosing the last day. Focus callbacks
     * also reload even when the position has not changed, and each focus callback clears the flag.
     */
    private var needsReload = false
    private lateinit var app: globalapp

    private val logTag = "WatchbackActivity"
    /**
     * -1 means nothing selected yet, and showAssetsForDay ignores -1.
     */
    private var selectedChannelPosition: Int = -1
    private var selectedDayPosition: Int = -1
    private var selectedAssetPosition: Int = -1
    private var savedAssetPosition: Int = -1
    private var savedDayPosition: Int = -1
    /**
     * Starts true so the first playAsset call can proceed.
     */
    private var canPlay = true
    /**
     * Holds one asset list per day, in the same order as the days list given to DayAdapter, so a
     * day index picks its own assets.
     */
    private var dayAssets: ArrayList<List<EpgCatchUpQuery.Asset>>? = null
    private val timeHelper = TimeHelper()


    companion object {
        private const val ZERO_INDEX = 0
        private fun setChannels(
            fragment: WatchbackFragment, list: List<EpgChannelsQuery.Channel>,
        ) {
            // Keeps focus on the first and last channel instead of leaving the list
            val customLayoutManager = object : LinearLayoutManager(fragment.context) {
                override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                    if (direction == View.FOCUS_DOWN) {
                        val currentPosition = getPosition(focused)
                        // Only the last row (size - 1) keeps focus when moving down, and only row
                        // 0 keeps it when moving up. Every other case uses the default search.
                        if (currentPosition == list.size - 1) {
                            return focused
                        }
                    } else if (direction == View.FOCUS_UP) {
                        val currentPosition = getPosition(focused)
                        if (currentPosition == 0) {
                            return focused
                        }
                    }
                    return super.onInterceptFocusSearch(focused, direction)
                }
            }

            fragment.channelRecycler.apply {
                layoutManager = customLayoutManager
                // A zero change duration makes rebinding a changed channel row update at once,
                // without the change animation.
                itemAnimator?.apply {
                    changeDuration = 0
                }
            }
            fragment.channelAdapter = ChannelAdapter(list, fragment).apply {
                fragment.channelRecycler.adapter = this
            }

            // A first load passes index 0 and a reload passes 1. The post runs on the view's queue
            // after the adapter has been attached.
            if (!fragment.needsReload) {
                fragment.channelRecycler.post(ChannelPositionRunnable( fragment, ZERO_INDEX))
            } else {
                fragment.channelRecycler.post(ChannelPositionRunnable( fragment, 1))
            }
        }
    }

    private fun loadChannels() {
        epgViewModel.getChannels().observe(
            viewLifecycleOwner
        ) { data ->
            run {
                val channels = data?.epgChannels?.channels
                if (channels != null) {
                    // A reload detaches the old adapter before the list is rebuilt. Only the first
                    // load saves the time that onResume measures elapsed time against.
                    if (needsReload) {
                        channelRecycler.adapter = null
                       setChannels(this, channels)
                    } else {
                        timeHelper.saveCurrentTime()
                        setChannels(this, channels)
                    }
                } else {
                    // With no channel list, the channel recycler is left as it was.
                    println("on front load error")
                    sharedViewModel.title.j("2")
                }
            }
        }
    }

    private fun loadCatchUp(channelId: String) {
        // viewLifecycleOwner throws when there is no view, so a call that arrives without a view
        // returns early.
        if (view == null) {
            return
        }

        epgViewModel.getCatchUp(channelId).observe(
            viewLifecycleOwner
        ) { data ->
            run {
                if (data?.epgCatchUp?.assets != null) {

                    // Group the assets by their day
                    val days: ArrayList<Int> = arrayListOf()
                    val result: ArrayList<ArrayList<EpgCatchUpQuery.Asset>> = arrayListOf()

                    // Assets are grouped by their day value in first-seen order, and each group
                    // keeps the source order until it is reversed below. An asset without a day
                    // belongs to no day, so it starts no group.
                    for (i in data.epgCatchUp?.assets!!.indices) {
                        val day = data.epgCatchUp?.assets?.get(i)?.day
                        val asset = data.epgCatchUp?.assets?.get(i)
                        if (days.contains(day)) {
                            result[days.indexOf(day)].add(asset!!)
                        } else if (day != null) {
                            days.add(day.toInt())
                            result.add(arrayListOf(asset!!))
                        }
                    }

                    // Example: assets with days 5, 5, 6 (a, b, c) give days [5, 6] and result [[a,
                    // b], [c]]. After reversal, days is [6, 5] and dayAssets is [[c], [b, a]].
                    // Index i in both lists therefore names the same day.
                    days.reverse()
                    dayAssets = ArrayList<List<EpgCatchUpQuery.Asset>>()
                    for (i in result.indices.reversed()) {
                        result[i].reverse()
                        val assetList : List<EpgCatchUpQuery.Asset> = result[i]
                        dayAssets?.add(assetList)
                    }

                    dayRecycler.layoutManager = CenterLinearManager(context)?.apply {
                    }
                    dayAdapter = DayAdapter(days, this, app, needsReload).apply {
                        dayRecycler.adapter = this
                    }
                    // With 2 days on a first load, index 1 (the last) is shown. showAssetsForDay
                    // runs at once rather than waiting for the posted runnable.
                    val previouslySelected = if (needsReload) selectedDayPosition else days.size - 1
                    dayRecycler.post(androidx.constraintlayout.motion.widget.SwitchRunnable(26, this, days))
                    showAssetsForDay(previouslySelected)
                }
            }
        }
    }

    /**
     * Clears the asset list first, so a selectedDay of -1 or an index of dayAssets.size or above
     * leaves the list empty. Otherwise it builds the adapter for that day and posts focus to the
     * asset nearest the current time of day.
     */
    public fun showAssetsForDay(selectedDay: Int) {
        assetRecycler.adapter = null
        dayAssets?.let { dayAssets ->
            if(selectedDay != -1) {
                if(selectedDay < dayAssets.size) {
                    val dayAssetList = dayAssets[selectedDay]

                    assetRecycler.layoutManager = CenterLinearManager(context)?.apply {
                    }
                    assetAdapter = AssetAdapter(dayAssetList, this, app, needsReload).apply {
                        assetRecycler.adapter = this
                    }

                    val now = Calendar.getInstance()
                    now.timeInMillis = System.currentTimeMillis()
                    now.timeZone = TimeZone.getDefault()

                    val hr = now.get(Calendar.HOUR_OF_DAY)
                    val min = now.get(Calendar.MINUTE)

                    // Focus the asset whose start is closest to the current time of day
                    var closest = Int.MAX_VALUE.toLong()
                    // If no asset has a start, focus falls back to the last asset.
                    var closestPosition = dayAssetList.size - 1
                    for(i in dayAssetList.indices) {
                        val oneAsset = dayAssetList[i]
                        val startDate = oneAsset.start
                        if(startDate != null) {
                            val assetDate = Calendar.getInstance()
                            // start is read as seconds since the epoch and is scaled to
                            // milliseconds.
                            assetDate.timeInMillis =   startDate.toLong() * 1000L
                            assetDate.timeZone = TimeZone.getTimeZone("Europe/Ljubljana")

                            // sameDay is the asset's date in the device's default zone with the
                            // hour and minute set to now. Example: at 14:30, starts of 13:00,
                            // 14:00 and 15:00 differ by 90, 30 and 30 minutes. The strict < keeps
                            // the earlier tie, so index 1 wins.
                            val sameDay = Calendar.getInstance()
                            sameDay.time = assetDate.time
                            sameDay.set(Calendar.HOUR_OF_DAY, hr)
                            sameDay.set(Calendar.MINUTE, min)
                            val diff = abs(sameDay.timeInMillis - assetDate.timeInMillis)
                            if(diff < closest) {
                                closest = diff
                                closestPosition = i
                            }
                        }
                    }

                    assetRecycler.post(AssetFocusRunnable(this, closestPosition))
                }
            }
        }
    }

    /**
     * Setting page index 0 triggers the pageIndex observer in onCreateView, which blocks focus
     * inside the channel column.
     */
    override fun onBack() {
        sharedViewModel.setPageIndex(0)
    }

    override fun playAsset(asset: EpgCatchUpQuery.Asset) {
        // canPlay blocks a second request while a stream lookup is still outstanding; it is reset
        // when the media id is missing, when the provider check fails and after any result
        // arrives.
        if (!canPlay) return

        canPlay = false
        // Missing event or channel ids are sent as 0. A missing mediaId stops the request, since
        // the stream lookup needs it.
        val eventId = asset.eventId?.toInt() ?: 0
        val channelId = asset.channelId?.toInt() ?: 0
        val mediaId = asset.mediaId ?: run {
            canPlay = true
            return
        }

        val episode =     (asset.episode ?: 0).toString()
        val season =     (asset.season ?: 0).toString()
        // Example: season 2, episode 5 gives the prefix "S2 E5 ". If either value is 0 or missing,
        // there is no prefix.
        val snipetInfo =   if (episode !="0" && season != "0")"S"+  season + " E"+ episode +" " else ""
        val subtitle =    snipetInfo + asset.episodeTitle

        // When ProviderGlobal.isLinkTv(activity) is false, nothing is requested.
        if (!ProviderGlobal.isLinkTv(activity)) {
            canPlay = true
            return
        }

        // The observer is tied to the fragment's own lifecycle. A success casts the data to
        // UrlTokenData and passes it with title, subtitle and mediaId as extras. An error shows a
        // snackbar only while an activity is attached.
        playerViewModel.getEpgHls(eventId, channelId, mediaId).observe(this) { hlsResult ->
            if (hlsResult is Result.Success<*>) {
                val urlTokenData = hlsResult.getData() as UrlTokenData?

                val intent = Intent(activity, PlayerActivity::class.java)
                val bundle = Bundle().apply {
                    putParcelable("urlToken", urlTokenData)
                    putString("title", asset.title)
                    putString("subtitle", subtitle)
                    putString("mediaId", mediaId)
                    putString("type", "epg_type")
                    putBoolean("isAvod", false)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            } else if (hlsResult is Result.Error<*>) {
                activity?.let { act ->
                    SnackbarHelper.showSnackbar(act, hlsResult.getErrorResId())
                }
            }
            canPlay = true
        }
    }

    /**
     * Records the focused index and looks up the same item in the adapter, with a bounds check so
     * a stale index gives null. It then scrolls to the item and replaces any pending runnable with
     * a new one built from the index, this fragment and the asset.
     */
    override fun onAssetFocused(assetIndex: Int, asset: EpgCatchUpQuery.Asset) {
        Log.d(logTag, "----- asset $assetIndex")
        selectedAssetPosition = assetIndex
        selectedAsset = assetAdapter?.items?.let {
            if (assetIndex < it.size && it.isNotEmpty()) it[assetIndex] else null
        }

        assetRecycler.smoothScrollToPosition(assetIndex)
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = androidx.media3.common.util.b_2(assetIndex, this, asset).also {
            handler.postDelayed(it, 500) // Delay the execution
        }
        needsReload = false
    }

    /**
     * Fetches catch-up data only when the focused position changed or a reload is pending. Both
     * lower columns are cleared first, so the previous channel's days and assets are not shown
     * while loading. A null channelId leaves them empty.
     */
    override fun onChannelFocused(channelNumber: Int, channelId: String?) {
        Log.d(logTag, "----- ch $channelNumber")
        selectedChannelId = channelId
        if (selectedChannelPosition != channelNumber || needsReload == true) {
            dayRecycler.adapter = null
            assetRecycler.adapter = null
            if (channelId != null) {
                loadCatchUp(channelId)
            }
        }
        selectedChannelPosition = channelNumber
        needsReload = false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        app = requireActivity().application as globalapp
        // The EPG view model is scoped to this fragment and receives app here, before loadChannels
        // uses it in onCreateView.
        epgViewModel = ViewModelProvider(this).get(EpgViewModel::class.java)
        epgViewModel.app = app
        gtmHelper = GtmHelper(requireActivity())
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        val watchbackView = layoutInflater.inflate(R.layout.fragment_watchback, viewGroup, false)

        backgroundImage = watchbackView.findViewById(R.id.bgImage)
        channelRecycler = watchbackView.findViewById(R.id.channelRecycler)
        dayRecycler = watchbackView.findViewById(R.id.dayRecycler)
        assetRecycler = watchbackView.findViewById(R.id.assetRecycler)
        channelConstraint = watchbackView.findViewById(R.id.channelConstraint)
        dayConstraint = watchbackView.findViewById(R.id.dayConstraint)
        assetConstraint = watchbackView.findViewById(R.id.assetConstraint)

        val fcChannelDetails: FragmentContainerView = watchbackView.findViewById(R.id.channelDetails)


        // Scoped to the activity, so the page index and page count are shared with anything else
        // in that activity using this view model.
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
        playerViewModel =
            ViewModelProvider(
                this,
                ViewModelFactory(app)
            ).get(PlayerViewModel::class.java)

        handler = Handler(Looper.getMainLooper())

        watchbackView.onFocusChangeListener = FocusChangeListener(this, 0)

        // Only value 0 changes focusability here. Other values leave it as it is.
        sharedViewModel.pageIndex.observe(viewLifecycleOwner, { value ->
            if (value.toInt() == 0) {
                channelConstraint.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })

        // Counts 1, 2 and 3 move focus to the channel, day and asset containers, matching the
        // codes their FocusChangeListeners get below. Any other value does nothing.
        sharedViewModel.pageCount.observe(viewLifecycleOwner, { value ->
            if (value != null) {
                if (value == 1) {
                    channelConstraint.requestFocus()
                } else if (value == 2) {
                    dayConstraint.requestFocus()
                } else if (value == 3) {
                    assetConstraint.requestFocus()
                }
            }
        })

        channelConstraint.onFocusChangeListener = FocusChangeListener(this, 1)
        dayConstraint.onFocusChangeListener = FocusChangeListener(this, 2)
        assetConstraint.onFocusChangeListener = FocusChangeListener(this, 3)

        // Runs last, because its callback uses the recyclers and view models assigned above.
        loadChannels()

        return watchbackView
    }

    /**
     * Removing the pending runnable stops a delayed focus action from running after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        // Clean up the pending runnable when the fragment is destroyed
        pendingRunnable?.let { handler.removeCallbacks(it) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skips the reload until a first channel load has saved a time, then reloads once
        // elapsedSinceSaved reaches 10.
        if (timeHelper.savedTime != Const.TIME_NOT_SET && timeHelper.elapsedSinceSaved() >= 10L) {
            needsReload = true
            loadChannels()
        }
    }

    override fun focusAssets() {
        assetConstraint.requestFocus()
    }

    /**
     * Scrolls to the day and, on a change or pending reload, clears the assets and schedules
     * AssetFocusRunnable for this day 500 ms later. It shares pendingRunnable with onAssetFocused,
     * so a day move cancels a pending asset action as well.
     */
    override fun onDayFocused(dayIndex: Int) {
        Log.d(logTag, "----- day $dayIndex")
        dayRecycler.smoothScrollToPosition(dayIndex)

        if (selectedDayPosition != dayIndex || needsReload == true) {
            assetRecycler.adapter = null

            // Remove any pending execution
            pendingRunnable?.let { handler.removeCallbacks(it) }

            // Create and post a new runnable with a delay
            pendingRunnable = AssetFocusRunnable(dayIndex, this).also {
                handler.postDelayed(it, 500) // Delay of 500 ms
            }
        }
        selectedDayPosition = dayIndex
        // selectedDayId becomes the day value at that index, or null if the index is out of range.
        selectedDayId = dayAdapter?.items?.let {
            if (dayIndex < it.size && it.isNotEmpty()) it[dayIndex] else null
        }
        needsReload = false
    }

    /**
     * A null id does nothing. Otherwise focus moves to the day column and a "Channel_selection"
     * event carrying the channel id is pushed through gtmHelper.
     */
    override fun onChannelSelected(channelId: String?) {
        if (channelId == null) {
            return
        }
        dayConstraint.requestFocus()
        val bundle = GtmContentData("Channel", "Selection", channelId).toBundle()
        gtmHelper.pushEvent(bundle,"Channel_selection")
    }
}
