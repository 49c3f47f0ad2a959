/*
 * Shows the live channels in the inherited grid, without the bottom bar and without paging. Each
 * channels answer resets the grid and asks the schedules for the shows on air. The schedule answer
 * fills each channel's directChild, redraws the grid and arms the MinuteRefreshHandler, whose
 * callback asks for the shows again. The handler is unregistered when the view is destroyed.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.ChannelsViewModel
import voyo.cme.net.voyo.model.viewmodel.ChannelsViewModelFactory
import voyo.cme.net.voyo.model.viewmodel.ScheduleViewModel
import voyo.cme.net.voyo.model.viewmodel.ScheduleViewModelFactory
import voyo.cme.net.voyo.ui.presenter.LiveTvPresenter
import voyo.cme.net.voyo.util.MinuteRefreshHandler

/**
 * The live TV channels, each with the show on air now; the shows are refreshed every minute.
 */
class LiveTvFragment : GridFragment() {

    companion object {
        val TITLE = GridFragment.TITLE
        val SECTION_ID = GridFragment.SECTION_ID
    }

    private var channels: List<Product> = emptyList()
    private val refreshHandler = MinuteRefreshHandler { loadActiveShows() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.bottomBar).visibility = View.GONE
        setupGridWidget(LiveTvPresenter(context!!))

        val sectionId = arguments?.getInt(SECTION_ID) ?: 0
        ViewModelProviders.of(this, ChannelsViewModelFactory(sectionId)).get(ChannelsViewModel::class.java)
                .loadChannels(sectionId)
                .observe(this, Observer { resource ->
                    channels = resource?.firstResponse?.getProducts() ?: emptyList()
                    resetGridWidget(channels)
                    loadActiveShows()
                })
    }

    /**
     * The answer holds one response per channel, in the channels' order, with its show on air.
     */
    private fun loadActiveShows() {
        val ids = channels.mapNotNull { it.productId }
        // Nothing is requested when there are no channel ids.
        if (ids.isEmpty()) return
        ViewModelProviders.of(this, ScheduleViewModelFactory(ids)).get(ScheduleViewModel::class.java)
                .loadSchedules(ids)
                .observe(this, Observer { resource ->
                    if (resource?.status != Resource.Status.SUCCESS) return@Observer
                    // Answer i goes to channel i, and a channel with no answer or no shows gets a
                    // null directChild.
                    channels.forEachIndexed { index, channel ->
                        channel.directChild = resource.data?.getOrNull(index)?.getProducts()?.firstOrNull()
                    }
                    resetGridWidget(channels)
                    // The server time of the first channel that has a show is passed on, or null
                    // when no channel has one.
                    refreshHandler.prepareRefresh(channels.mapNotNull { it.directChild?.serverTimeAsDate }.firstOrNull())
                })
    }

    /**
     * All channels come in one answer, so reaching the end only resets the load-more state.
     */
    override fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?) = resetLoadMore()

    override fun onDestroyView() {
        // Unregistered before the view goes, so a pending refresh does not update a destroyed
        // grid.
        refreshHandler.unregister()
        super.onDestroyView()
    }
}
