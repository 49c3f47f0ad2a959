/*
 * Runs only in the CZ flavour, with a paying user's data; assumeTrue skips the tests elsewhere.
 * One test plays title 102 and times its product placement overlay on the looper clock. The other
 * opens the movie player with a DASH licence that is always refused. It checks that the player
 * switches to an HLS source whose query carries the asset id, and that tracking counts every
 * start.
 */
package voyo.cme.net.voyo.ui.activities

import android.os.Looper
import android.util.Base64
import android.view.View

import com.google.android.exoplayer2.Player

import java.net.URLDecoder
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.views.ProductPlacementWidget
import voyo.cme.net.voyo.util.ProductTree
import voyo.cme.net.voyo.util.Utils

class CzFlavourTest : AppTest() {

    override val data = paidData()

    /**
     * An unmet assumption marks the tests as skipped, not failed.
     */
    @Before
    fun cz() = assumeTrue(Utils.isFlavorCZ())

    @Test
    fun overlaysShowOverThePlayerWhileTheirTimingLasts() {
        signIn("ps", "paid")
        val controller = play(detail(102))
        val player = controller.get()
        waitFor { player.mauPlayer.playbackState == Player.STATE_READY }
        // The overlay starts hidden, shows after six seconds of clock and hides again thirty
        // seconds later.
        val overlay = player.findViewById<ProductPlacementWidget>(R.id.overlayWidget).getChildAt(0)
        assertEquals(View.GONE, overlay.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.VISIBLE, overlay.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(View.GONE, overlay.visibility)
        controller.destroy()
    }

    @Test
    fun repeatedDrmErrorsFallBackToHlsAes() {
        val detail = detail(102)
        // A licence the server never granted: every key request is refused.
        MoviePlayerActivity.openActivity(detail, "${ApiServer.baseUrl}/media/1021.mpd?duration=5760", "${ApiServer.baseUrl}/licence?product=102",
                "", 1021, null, ProductTree(ProductTree.createNode(catalogueProduct(102))))
        // Builds the activity from the intent that openActivity started from the detail screen.
        val controller = Robolectric.buildActivity(MoviePlayerActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        val player = controller.get()
        waitFor { player.source?.contains(".m3u8") == true }
        assertTrue(player.source!!.startsWith("${ApiServer.baseUrl}/media/1021.m3u8?"))
        // The query is URL-decoded and then Base64-decoded, and it must name the asset.
        val info = String(Base64.decode(URLDecoder.decode(player.source!!.substringAfterLast('?'), "UTF-8"), Base64.DEFAULT))
        assertTrue(info, info.contains("\"aid\":\"asset-1021\""))
        waitFor { player.mauPlayer.playbackState == Player.STATE_READY }
        // Four tries of the DASH source, then the HLS one.
        waitFor { ApiServer.trackingEvents().count { it["action"] == "START" } == 5 }
        controller.destroy()
    }
}
