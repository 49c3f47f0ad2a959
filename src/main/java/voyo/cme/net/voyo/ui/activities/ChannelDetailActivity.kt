/*
 * Reads the channel from the intent's JSON, shows its title and logo, and loads the schedule for
 * the day shift chosen in the calendar view. Each schedule load first unregisters the refresh
 * handler, then arms it again for the end of the show on air. Play chains three LiveData calls:
 * the registration check, an optional device registration, then the linear media lookup, whose
 * first location opens LivePlayerActivity. The chosen day survives recreation through the calendar
 * view's saved state.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_channel_detail.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.ChannelDetailViewModel
import voyo.cme.net.voyo.model.viewmodel.ChannelScheduleViewModel
import voyo.cme.net.voyo.model.viewmodel.ChannelScheduleViewModelFactory
import voyo.cme.net.voyo.ui.fragments.ChannelCalendarView
import voyo.cme.net.voyo.ui.presenter.SchedulePresenter
import voyo.cme.net.voyo.util.OnTimeRefreshHandler
import voyo.cme.net.voyo.util.Utils

/**
 * A live TV channel: its logo, the day carousel and the chosen day's schedule with the show on air
 * marked, and its linear stream.
 */
class ChannelDetailActivity : BaseLogoTitleActivity() {

    /**
     * Set in onCreate before any other method reads it.
     */
    private lateinit var channel: Product
    /**
     * The calendar's current shift, passed to loadSchedules as shiftDay.
     */
    private var dayShift = 0
    /**
     * Its callback reloads the schedule for whatever dayShift is current when it fires.
     */
    private val refreshHandler = OnTimeRefreshHandler { loadSchedule() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        channel = Gson().fromJson(intent.getStringExtra(ARG_PRODUCT), Product::class.java)
        setTitleAndHideAppLogo(channel.title)
        Glide.with(this).load(channel.logoUrl).fitCenter().into(channelLogo)

        scheduleList.setGridWidgetPresenter(SchedulePresenter(this))
        // The calendar restores its state before its shift is read, so a recreated screen reloads
        // the same day.
        calendarView.restoreInstanceState(savedInstanceState)
        dayShift = calendarView.getCurrentShift()
        calendarView.listener = object : ChannelCalendarView.DayShiftChangeListener {
            override fun onDayShiftChanged(dayShift: Int) {
                this@ChannelDetailActivity.dayShift = dayShift
                loadSchedule()
            }
        }
        playButton.setOnClickListener { play() }
        loadSchedule()
    }

    private fun loadSchedule() {
        // Unregistered first, so a refresh armed while another day was loaded does not fire on top
        // of this load.
        refreshHandler.unregister()
        // Without a product id nothing loads and no refresh is armed.
        val productId = channel.productId ?: return
        // ViewModelProviders keeps one view model per activity, so the factory's productId only
        // matters on the first call; later calls reuse it with the new shiftDay.
        ViewModelProviders.of(this, ChannelScheduleViewModelFactory(productId)).get(ChannelScheduleViewModel::class.java)
                .loadSchedules(productId, shiftDay = dayShift)
                .observe(this, Observer { resource ->
                    when (resource?.status) {
                        Resource.Status.SUCCESS -> {
                            val shows = resource.firstResponse?.getProducts() ?: emptyList()
                            scheduleList.setGridItems(shows)
                            // The list opens at the show on air (another day: at its first show) and the
                            // day's list is reloaded when the show on air ends.
                            val current = shows.firstOrNull { it.active?.on == true }
                            // indexOf gives -1 when nothing is on air, which maxOf turns into 0;
                            // with the show on air at index 3 the list scrolls to 3.
                            scheduleList.scrollTo(maxOf(shows.indexOf(current), 0))
                            val serverTime = current?.serverTimeAsDate
                            val end = current?.endTimeAsDate
                            // A refresh is armed only when the show on air carries both the server
                            // time and its end time.
                            if (serverTime != null && end != null) {
                                refreshHandler.prepareRefresh(serverTime, end)
                            }
                        }
                        // Statuses other than success and error are ignored.
                        Resource.Status.ERROR -> Utils.showError(this, scheduleList, resource.exception?.message)
                    }
                })
    }

    /**
     * The channel plays once the device is registered; an unregistered one is registered first.
     */
    private fun play() {
        // A signed-out user gets a snackbar and no request is made.
        if (!VoyoApplication.isUserLogged()) {
            Snackbar.make(playButton, R.string.error_play_not_signed, Snackbar.LENGTH_SHORT).show()
            return
        }
        ViewModelProviders.of(this).get(ChannelDetailViewModel::class.java).liveData.observe(this, Observer { resource ->
            when {
                // A null resource also lands here, with a null message.
                resource?.status != Resource.Status.SUCCESS -> Utils.showError(this, playButton, resource?.exception?.message)
                resource.firstResponse?.result?.isRegistered == true -> playLinear()
                else -> registerDevice()
            }
        })
    }

    private fun registerDevice() {
        VoyoService.INSTANCE.voyoRepository.registerDevice(VoyoApplication.session).observe(this, Observer { resource ->
            val result = resource?.firstResponse?.result
            // A result whose isError() is true counts as failure, and its errorMsg is preferred
            // over the exception message.
            if (resource?.status == Resource.Status.SUCCESS && result != null && !result.isError()) {
                playLinear()
            } else {
                Utils.showError(this, playButton, result?.errorMsg ?: resource?.exception?.message)
            }
        })
    }

    private fun playLinear() {
        // -1 when the channel has no video or no linear stream id.
        val streamId = channel.video?.getLinearStreamId() ?: -1
        VoyoService.INSTANCE.voyoRepository.loadLinearMedia(streamId).observe(this, Observer { resource ->
            val location = resource?.firstResponse?.getMediaLocations()?.firstOrNull()
            if (resource?.status == Resource.Status.SUCCESS && location != null) {
                // An empty DRM URL makes LivePlayerActivity play the stream without a DRM scheme;
                // the channel is passed along as JSON.
                LivePlayerActivity.openActivity(this, location.url, channel.productId, "", streamId, Gson().toJson(channel))
            } else {
                Utils.showError(this, playButton, resource?.firstResponse?.result?.errorMsg ?: resource?.exception?.message)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saved so restoreInstanceState in onCreate can bring the chosen day back.
        calendarView.saveInstanceState(outState)
    }

    override fun onDestroy() {
        // Disarmed so no reload fires after the screen is gone.
        refreshHandler.unregister()
        super.onDestroy()
    }

    companion object {
        const val ARG_PRODUCT = "ChannelDetailActivity.ARG_PRODUCT"

        /**
         * The channel travels as JSON, the app's way of passing a product.
         */
        @JvmStatic
        fun openActivity(context: Context, product: Product) {
            val intent = Intent(context, ChannelDetailActivity::class.java)
            intent.putExtra(ARG_PRODUCT, Gson().toJson(product))
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
