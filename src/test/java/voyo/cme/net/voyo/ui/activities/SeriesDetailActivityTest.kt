/*
 * Opens SeriesDetailActivity for series 201, expands one season in its list and checks the
 * episodes shown. It also checks an unpaid user's refused play and the player intent a paid user
 * gets. openSeason waits for two season rows and three episode rows before returning the activity
 * with the episodes' RecyclerView. The second test reads the ProductTree passed in the player
 * intent and asks it for the episode after the last one of season 1, which lies in the next
 * season.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dalvirel.gridwidget.LinearWidget

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.FindProductListener
import voyo.cme.net.voyo.util.ProductNode
import voyo.cme.net.voyo.util.ProductTree

class SeriesDetailActivityTest : AppTest() {

    /** Series 201 with its seasons listed and the given one opened to its episodes. */
    private fun openSeason(index: Int): Pair<SeriesDetailActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity::class.java)
                .putExtra(BaseDetailActivity.ARG_PRODUCT_ID, 201)
        val series = start(SeriesDetailActivity::class.java, intent)
        // Waits for two seasons in the adapter, then idles the main looper so their rows are laid
        // out before getChildAt reads them.
        waitFor { series.findViewById<LinearWidget>(R.id.episodesList)?.adapter?.itemCount == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        val seasons = series.findViewById<LinearWidget>(R.id.episodesList).findViewById<RecyclerView>(R.id.recyclerView)
        val season = seasons.getChildAt(index)
        // index is zero-based while titles count from one: index 0 is "Season 1".
        assertEquals("Season ${index + 1}", season.findViewById<TextView>(R.id.episodesSectionTitle).text.toString())
        season.findViewById<View>(R.id.header_container).performClick()
        val episodes = season.findViewById<LinearWidget>(R.id.list).findViewById<RecyclerView>(R.id.recyclerView)
        // Opening a season loads its episodes, so three rows are awaited.
        waitFor { episodes.childCount == 3 }
        return series to episodes
    }

    /**
     * Trims the text so padding in the bound strings does not affect the comparison.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString().trim()

    @Test
    fun aSeasonOpensToItsEpisodesAndPlayIsRefusedForAnUnpaidUser() {
        signIn()
        val (series, episodes) = openSeason(0)
        assertEquals(listOf("Arrival", "Low Tide", "The Lighthouse"), (0..2).map { episodes.text(it, R.id.episodesTitle) })
        assertEquals("A boat is found empty on the beach.", episodes.text(1, R.id.episodeDescription))

        // The first episode's own play button must give the same subscription refusal as the movie
        // screen.
        episodes.getChildAt(0).findViewById<View>(R.id.playButton).performClick()
        waitFor { series.snackbarText() == "Playing this title needs an active subscription." }
    }

    @Test
    fun anEpisodeOpensThePlayerWithTheSeriesSoTheNextSeasonFollows() {
        ApiServer.start(PAID_DATA)
        signIn("ps", "paid")
        val (series, episodes) = openSeason(0)
        // Row 2 is the last episode of season 1.
        episodes.getChildAt(2).findViewById<View>(R.id.playButton).performClick()
        var player: Intent? = null
        waitFor { shadowOf(series).nextStartedActivity?.also { player = it } != null }
        // The parent passed is the season the episode belongs to, 2011, not the series 201.
        assertEquals(2011, player!!.getIntExtra(MoviePlayerActivity.ARG_PARENT_ID, 0))
        assertEquals(201131, player!!.getIntExtra(MoviePlayerActivity.ARG_MEDIA_ID, 0))

        // The tree travels in the intent as a Serializable, so the player gets the whole series to
        // find later episodes.
        val tree = player!!.getSerializableExtra(MoviePlayerActivity.ARG_PRODUCT_TREE) as ProductTree
        var next: ProductNode? = null
        // findNextProduct answers through a listener and may answer later, so the node is captured
        // and awaited.
        tree.findNextProduct(tree.currentNode, object : FindProductListener {
            override fun productFound(product: ProductNode) { next = product }
            override fun productNotFound(e: Exception?) {}
        }, series)
        waitFor { next != null }
        // The episode after season 1's last one is "Return", the first episode of season 2.
        assertEquals("Return", next!!.data!!.title)
    }
}
