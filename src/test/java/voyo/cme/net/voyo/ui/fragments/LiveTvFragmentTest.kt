/*
 * Checks the Live TV list opened from HomeActivity's drawer. Each channel row shows the show on
 * air now, with its start, end and a progress bar, and a tap opens ChannelDetailActivity with the
 * channel as JSON. The row takes up a new schedule once the main looper has advanced a minute.
 * onAir works out from the wall clock what a row should show, and ApiServer.start swaps in new
 * server data partway through the test.
 */
package voyo.cme.net.voyo.ui.fragments

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.Nameable

import java.time.Duration
import java.time.LocalTime

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.activities.ChannelDetailActivity
import voyo.cme.net.voyo.ui.activities.HomeActivity

/** The show of a channel's day (shows repeated from midnight, as the stand-in's data) on air now: title, start, end. */
fun onAir(vararg shows: Pair<String, Int>): Triple<String, String, String> {
    val now = LocalTime.now()
    // This rounds the minutes since midnight down to the start of the current cycle of shows. With
    // 30, 90, 120 and 60 minutes (300 in all) at 10:00, 600 / 300 * 300 gives 600, so News, 10:00
    // to 10:30, is on air.
    var start = (now.hour * 60 + now.minute) / shows.sumOf { it.second } * shows.sumOf { it.second }
    for ((title, minutes) in shows) {
        if (now.hour * 60 + now.minute < start + minutes)
            // The end hour wraps with % 24, so a show ending at midnight reads 00:00; the start
            // stays below 1440 and needs no wrap.
            return Triple(title, "%02d:%02d".format(start / 60, start % 60), "%02d:%02d".format((start + minutes) / 60 % 24, (start + minutes) % 60))
        start += minutes
    }
    error("no show")
}

/** Channel One with one show a day, for a refresh to find. */
const val ALL_DAY = """{"products":[{"productId":301,"sectionId":30,"type":"LINEAR","title":"Channel One","shows":[{"title":"All Day","minutes":1440}]}]}"""

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

class LiveTvFragmentTest : AppTest() {

    @Test
    fun theDrawersLiveTvListsTheChannelsWithTheShowOnAirAndOpensAChannel() {
        val home = startHome()
        val field = HomeActivity::class.java.getDeclaredField("navigationDrawer").apply { isAccessible = true }
        val drawer = field.get(home) as Drawer
        drawer.setSelection(drawer.drawerItems.first { (it as? Nameable<*>)?.name?.text == "Live TV" }, true)
        // Runs the tasks queued on the main looper, so the screen chosen in the drawer is in place
        // before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 2 && list.getChildAt(1).findViewById<View>(R.id.currentContainer).visibility == View.VISIBLE }
        val one = onAir("News" to 30, "Morning Show" to 90, "Film of the Day" to 120, "Documentary" to 60)
        val row = list.getChildAt(0)
        assertEquals("Channel One", row.text(R.id.headerTitle))
        assertEquals(one, Triple(row.text(R.id.currentTitle), row.text(R.id.startTime), row.text(R.id.endTime)))
        assertTrue(row.findViewById<ProgressBar>(R.id.progress).progress in 0..100)
        assertEquals("Sport Channel", list.getChildAt(1).text(R.id.headerTitle))
        assertEquals(onAir("Sport News" to 30, "Football Live" to 120, "Highlights" to 45).first, list.getChildAt(1).text(R.id.currentTitle))

        row.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ChannelDetailActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra(ChannelDetailActivity.ARG_PRODUCT)!!.contains("\"productId\":301"))

        ApiServer.start(ALL_DAY) // the shows on air are asked for again each minute
        waitFor {
            // Each pass moves the looper's clock on a minute, running the timed refresh, until the
            // first row shows ALL_DAY's only show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            list.getChildAt(0).text(R.id.currentTitle) == "All Day"
        }
    }
}
