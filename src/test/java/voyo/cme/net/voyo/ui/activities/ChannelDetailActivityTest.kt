/*
 * Tests the channel detail screen, reached from the home screen's live TV list, against ApiServer
 * loaded with two users. It checks that today's schedule marks the show on air and that a reloaded
 * schedule replaces it once that show is over. It also checks that choosing another day drops the
 * on-air mark and that day differences span the turn of a month. Pressing play opens the live
 * player for a subscriber but only shows a message to a user without a subscription.
 */
package voyo.cme.net.voyo.ui.activities

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import java.time.Duration
import java.util.Calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.fragments.ALL_DAY
import voyo.cme.net.voyo.ui.fragments.onAir
import voyo.cme.net.voyo.ui.fragments.text
import voyo.cme.net.voyo.util.Utils

class ChannelDetailActivityTest : AppTest() {

    /**
     * "paid" has an active subscription and session "ps"; "demo" has none and session
     * "demo-session", which are signIn's defaults.
     */
    override val data = """{"users":[{"username":"paid","password":"p","subscription":{"isActive":true,"status":"ACTIVE"}},{"username":"demo"}],"sessions":{"ps":"paid","demo-session":"demo"}}"""

    /**
     * Opens the first channel: it shows the live TV fragment, waits until its list has laid out
     * two rows, taps the first row and starts the activity that home started.
     */
    private fun channel(): ChannelDetailActivity {
        val home = startHome()
        home.showFragment(home.createLiveTvFragment("Live TV", 30))
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 2 }
        list.getChildAt(0).performClick()
        return next(home) as ChannelDetailActivity
    }

    @Test
    fun showsTodaysScheduleWithTheShowOnAirAndAnotherDayWhenChosen() {
        val channel = channel()
        assertEquals("Channel One", channel.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(View.VISIBLE, channel.findViewById<View>(R.id.toolbar_title).visibility)
        val list = channel.findViewById<View>(R.id.scheduleList).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        val (title, start, end) = onAir("News" to 30, "Morning Show" to 90, "Film of the Day" to 120, "Documentary" to 60)
        // Only rows whose currentText is visible count as on air, so exactly one row must match
        // the expected show.
        val current = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.currentText).visibility == View.VISIBLE }
        assertEquals(listOf(Triple(title, start, end)), current.map { Triple(it.text(R.id.title), it.text(R.id.startTime), it.text(R.id.endTime)) })
        // The server is started again with ALL_DAY data, and after two hours of clock the screen
        // has reloaded it.
        ApiServer.start(ALL_DAY)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2)) // past the end of the show on air
        waitFor { list.getChildAt(0).text(R.id.title) == "All Day" }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.currentText).visibility)

        val days = channel.findViewById<View>(R.id.calendar).findViewById<RecyclerView>(R.id.carousel)
        days.findViewHolderForAdapterPosition(8)!!.itemView.performClick() // tomorrow: its All Day is not on air
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { list.getChildAt(0).findViewById<View>(R.id.currentText).visibility == View.GONE }
        assertEquals("00:00", list.getChildAt(0).text(R.id.time))
    }

    @Test
    fun theCalendarCountsWholeDaysAcrossMonths() {
        // Two times an hour apart, on either side of the turn of a month, are one whole day apart.
        val first = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 1, 0, 30) }.time
        val lastBefore = Calendar.getInstance().apply { set(2026, Calendar.NOVEMBER, 30, 23, 30) }.time
        assertEquals(1, Utils.getDayDifference(first, lastBefore))
    }

    @Test
    fun watchingTheChannelRegistersTheDeviceAndPlaysItsLinearStreamForASubscriber() {
        signIn("ps", "paid")
        val channel = channel()
        channel.findViewById<View>(R.id.playButton).performClick()
        // The player opens only once the play press has been answered, so the test waits for a
        // started activity.
        waitFor { shadowOf(channel).peekNextStartedActivity() != null }
        val player = next(channel) as LivePlayerActivity
        // The live player's source is the channel's DASH stream.
        assertTrue(player.mauPlayer.player!!.mediaSource.uri.toString().contains("/media/3013.mpd"))
        assertEquals("Channel One", player.findViewById<TextView>(R.id.movie_name).text.toString())
    }

    @Test
    fun withoutASubscriptionTheChannelDoesNotPlay() {
        // The default user has no subscription.
        signIn()
        val channel = channel()
        channel.findViewById<View>(R.id.playButton).performClick()
        waitFor { channel.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text) != null }
        assertEquals("Playing this title needs an active subscription.",
                channel.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        // No activity was started.
        assertEquals(null, shadowOf(channel).peekNextStartedActivity())
    }
}
