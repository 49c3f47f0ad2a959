/*
 * Tests the live event banner on a title's detail screen and the playback of a running event. Each
 * activity is opened through open, which keeps its controller so that stopStatusTimers can pause,
 * stop and destroy every one after the test. An upcoming event shows its start time and a
 * coming-soon header. A running one, for a signed-in subscriber, opens the live player on the
 * event's DASH stream, and the player's start time must survive recreation.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.Utils

class LiveEventTest : AppTest() {

    /**
     * One user with an active subscription, session "ps".
     */
    override val data = """{"users":[{"username":"paid","password":"p","subscription":{"isActive":true,"status":"ACTIVE"}}],"sessions":{"ps":"paid"}}"""

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Each opened activity goes through pause, stop and destroy, in that order.
     */
    @After
    fun stopStatusTimers() = opened.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    private fun detail(productId: Int) = open(MovieDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity::class.java).putExtra(BaseDetailActivity.ARG_PRODUCT_ID, productId))

    /**
     * Waits until the banner is shown before handing back the view with the given id.
     */
    private fun MovieDetailActivity.banner(id: Int): TextView {
        waitFor { findViewById<View>(R.id.liveBanner).visibility == View.VISIBLE }
        return findViewById(id)
    }

    @Test
    fun theDetailShowsTheEventsStatusAndPlaysARunningOneInTheLivePlayer() {
        val soon = detail(402) // starts in two days
        // The start time two days from now, formatted as day, month, hour and minute.
        assertEquals(DateTimeFormatter.ofPattern("d. M. H:mm").format(LocalDateTime.now().plusDays(2)),
                soon.banner(R.id.liveBannerTextMain).text.toString())
        assertEquals(soon.getString(R.string.live_stream_coming_soon), soon.banner(R.id.liveBannerTextHeader).text.toString())

        signIn("ps", "paid")
        val live = detail(401)
        assertEquals(live.getString(R.string.live_stream_running), live.banner(R.id.liveBannerTextMain).text.toString())
        // In the RO flavour the test is skipped from here on.
        assumeFalse(Utils.isFlavorRO()) // RO plays it in the movie player, through its ISM path
        live.findViewById<View>(R.id.playButton).performClick()
        waitFor { shadowOf(live).peekNextStartedActivity() != null }
        val player = open(LivePlayerActivity::class.java, shadowOf(live).nextStartedActivity)
        assertTrue(player.mauPlayer.player!!.mediaSource.uri.toString().contains("/media/4014.mpd"))
        assertEquals("Cup Final", player.findViewById<TextView>(R.id.movie_name).text.toString())
        // Recreated, the player keeps the start time that its tracking measures play time from.
        Thread.sleep(5)
        // Sleeping first means a start time taken again would differ, so equality shows the
        // recreated activity kept the old one.
        assertEquals(player.unixTime, (opened.last().recreate().get() as LivePlayerActivity).unixTime)
    }
}
