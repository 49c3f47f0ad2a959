/*
 * Exercises MoviePlayerActivity end to end. Products are loaded through the app's repository the
 * way the detail screens load them, and the player is opened with the intent built by
 * MoviePlayerActivity.openActivity. The tests check the ExoPlayer source and DRM setup, the titles
 * on screen, ApiServer's tracking events and the result returned. The data override seeds one paid
 * user with session ps. load reduces each repository LiveData to its first response, series
 * rebuilds a ProductTree for series 201, and play runs the access and media calls before
 * launching. controller keeps the last player so closePlayer can tear it down after each test.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.gson.Gson

import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.drm.VoyoMediaDrmCallback
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.util.ProductNode
import voyo.cme.net.voyo.util.ProductTree
import voyo.cme.net.voyo.util.Utils

class MoviePlayerActivityTest : AppTest() {

    /**
     * Overrides the seeded data for this class only; play signs in with this one paid user and
     * session ps.
     */
    override val data = """{"users":[{"username":"paid","password":"p","subscription":{"isActive":true,"status":"ACTIVE"}}],"sessions":{"ps":"paid"}}"""

    /**
     * A getter, so each use reads the current repository from VoyoService rather than one captured
     * when the test object was built.
     */
    private val repository get() = VoyoService.INSTANCE.voyoRepository
    /**
     * Stays null for a test that never reaches play, and closePlayer then does nothing.
     */
    private var controller: ActivityController<MoviePlayerActivity>? = null

    @After
    fun closePlayer() {
        // Winds the activity down in the order pause, stop, destroy, the reverse of setup.
        controller?.pause()?.stop()?.destroy()
    }

    private fun load(data: LiveData<Resource<List<BaseResponse>?>>): BaseResponse {
        var resource: Resource<List<BaseResponse>?>? = null
        // observeForever needs no lifecycle owner; the latest emitted Resource is kept and
        // awaited.
        data.observeForever { resource = it }
        waitFor { resource != null }
        // firstResponse!! fails the test if the call produced no response.
        return resource!!.firstResponse!!
    }

    /** Series 201 as DetailEpisodesFragment keeps it: its seasons, the tapped season's episodes, the episode played. */
    private fun series(season: Int, episode: Int): ProductTree {
        // The root has only its id and hasChildren set; its seasons are attached from the server
        // answer below.
        val root = ProductNode().apply { id = 201; hasChildren = true }
        ProductTree.setChildren(root, load(repository.loadChildsProducts(201)).getProducts())
        // season and episode are zero-based: series(1, 2) takes the third episode of the second
        // season. Only that season's episodes are loaded; the other seasons have no children.
        val seasonNode = root.children!![season]
        ProductTree.setChildren(seasonNode, load(repository.loadChildsProducts(seasonNode.id)).getProducts())
        return ProductTree(root).apply { currentNode = seasonNode.children!![episode] }
    }

    /**
     * The player as the detail screens open it: after the access check, at the media location with the licence URL
     * (RO: at the ISM path, without one). [licence] may change the licence URL.
     */
    private fun play(tree: ProductTree, licence: (String) -> String = { it }): MoviePlayerActivity {
        signIn("ps", "paid")
        val product = tree.currentNode!!.data!!
        val mediaId = product.video!!.getMainVideoId()!!
        // RO plays the ISM URL from getIsmPath with an empty licence URL. The other flavours first
        // run hasUserAccess to get the Widevine proxy URL, passed through licence, and then play
        // the first media location from loadMedia.
        val (url, licenceUrl) = if (Utils.isFlavorRO()) {
            load(repository.getIsmPath("ps", product.productId, product.unitId, "$mediaId", "${product.sectionId}")).result.ismUrl!! to ""
        } else {
            val access = load(repository.hasUserAccess(product.productId!!, "ps")).result
            // Overlays are requested only for CZ.
            load(repository.loadMedia(mediaId, returnOverlays = Utils.isFlavorCZ())).getMediaLocations()[0].url to licence(access.wvProxyUrl!!)
        }
        // A plain Activity that has run setup acts as the opener, so the intent from openActivity
        // can be taken from its shadow.
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        MoviePlayerActivity.openActivity(opener, url, licenceUrl, Gson().toJson(product), mediaId, null,
                tree, 0, tree.currentNode!!.parent?.id ?: -1)
        controller = Robolectric.buildActivity(MoviePlayerActivity::class.java, shadowOf(opener).nextStartedActivity).setup()
        return controller!!.get()
    }

    private fun MoviePlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads playbackState from mauPlayer's ExoPlayer; a null player counts as not ready.
     */
    private fun MoviePlayerActivity.ready() = mauPlayer.player?.playbackState == Player.STATE_READY

    /**
     * Keeps ApiServer's recorded tracking events for this product, with ids compared as strings,
     * and returns their actions in the order recorded.
     */
    private fun actions(productId: Int) = ApiServer.trackingEvents().filter { it["product"] == "$productId" }.map { it["action"] }

    @Test
    fun playsTheLastEpisodeWithItsLicenceTracksItAndClosesAtTheEnd() {
        // series(1, 2) is product 20123 with media 201231, as the assertions below check.
        val player = play(series(1, 2))
        // protected media reaches READY only with the keys from the licence URL of the access check
        waitFor { player.ready() }
        val exo = player.mauPlayer.player!!
        if (Utils.isFlavorRO()) { // HLS with the licence info in the URL
            // A flavour that uses HLS gets the licence info in the query string, so the URL must
            // contain "?".
            assertTrue(exo.mediaSource is HlsMediaSource && exo.mediaSource.uri.toString().contains("/media/201231.m3u8?"))
        } else {
            assertTrue(exo.mediaSource is DashMediaSource && exo.mediaSource.uri.toString().contains("/media/201231.mpd"))
            val drm = exo.drmSessionManager as DefaultDrmSessionManager
            assertEquals(C.WIDEVINE_UUID, drm.uuid)
            // HR may use another callback; the Widevine scheme is required in every non-RO
            // flavour.
            assertTrue(drm.callback is VoyoMediaDrmCallback || Utils.isFlavorHR())
        }
        assertEquals("Harbour Lights", player.text(R.id.movie_name))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        // Ten minutes of clock time must give a PLAY event at timeline 600 (10 × 60 seconds). The
        // longer timeout covers the tracking request made in the background.
        waitFor(20000) { ApiServer.trackingEvents().any { it["action"] == "PLAY" && it["timeline"] == "600" } }
        // Another 42 minutes brings the total to 52, past the end, which must send END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(42))
        waitFor { actions(20123).contains("END") }
        // distinct() keeps the order of first appearance, so repeated PLAY events count as one.
        assertEquals(listOf("START", "PLAY", "END"), actions(20123).distinct())
        assertEquals(BaseDetailActivity.RESULT_CODE_FINISHED, shadowOf(player).resultCode)
        assertTrue(player.isFinishing)
        val watched = load(repository.loadRecentlyWatchedScreen("ps")).getProducts()[0]
        // The resume point is 52 × 60 = 3120 seconds, the position at the end.
        assertEquals(20123 to 52 * 60, watched.productId to watched.videoResumeTstamp)
    }

    @Test
    fun nearTheEndTheEndScreenCountsDownToTheNextEpisodeWhichPlaysAfterItsAccessCheck() {
        // series(0, 2) is the last episode of season 1; the next one is in season 2, whose
        // episodes are not loaded yet.
        val player = play(series(0, 2)) // the last of season 1: the next is in season 2, not loaded yet
        waitFor { player.ready() }
        // 44 × 60 − 3 = 2637 seconds, three seconds short of 44 minutes, which brings playback
        // near the end so the ending view opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44 * 60 - 3))
        waitFor { player.findViewById<View>(R.id.ending_view).visibility == View.VISIBLE }
        waitFor { player.text(R.id.pause_screen_movie_name) == "Return" }
        // During the countdown the view with id pause_screen_star carries the Cancel label.
        assertEquals(player.getString(R.string.action_cancel), player.text(R.id.pause_screen_star))
        // The longer timeout covers the countdown, loading season 2, its access check and the new
        // source reaching READY.
        waitFor(20000) { player.text(R.id.movie_name) == "Return" && player.ready() }
        assertTrue(player.mauPlayer.player!!.mediaSource.uri.toString().contains("/media/201211."))
        assertEquals(View.GONE, player.findViewById<View>(R.id.ending_view).visibility)
        waitFor { actions(20121).isNotEmpty() } // the tracking call is sent asynchronously
        assertEquals(listOf("START"), actions(20121))
    }

    @Test
    fun pausingShowsTheTitleAndRelatedTitlesWhichOpenTheirDetail() {
        // Round-tripping the result through Gson turns it into the jsonrpc Product that
        // ProductTree.createNode takes.
        val movie = Gson().fromJson(Gson().toJson(load(repository.loadMovieDetailScreen(101, "ps")).result),
                voyo.cme.net.voyo.api.jsonrpc.Product::class.java)
        val player = play(ProductTree(ProductTree.createNode(movie))) // as MovieDetailActivity builds it
        waitFor { player.ready() }
        player.findViewById<View>(R.id.exo_pause).performClick()
        // Pausing opens the same ending view, here with the paused title instead of a countdown.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.ending_view).visibility)
        assertEquals("The Long Road", player.text(R.id.pause_screen_movie_name))
        assertEquals("BG, 2016", player.text(R.id.pause_screen_movie_description))
        val related = player.findViewById<View>(R.id.pause_screen_related).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { related.childCount > 0 }
        // Only the first related title has a start margin, also when its row is reused.
        val first = related.findViewHolderForAdapterPosition(0)!!
        // Only position 0 gets a start margin.
        assertTrue((first.itemView.layoutParams as RecyclerView.LayoutParams).marginStart > 0)
        // Rebinding the same holder to position 1 must reset the margin to 0 rather than keep
        // position 0's value.
        related.adapter!!.bindViewHolder(first, 1)
        assertEquals(0, (first.itemView.layoutParams as RecyclerView.LayoutParams).marginStart)
        related.getChildAt(0).performClick()
        // A related title opens its own detail screen from the player.
        assertEquals(MovieDetailActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        player.findViewById<View>(R.id.pause_screen_play).performClick()
        // The play button on the pause screen hides the ending view again.
        assertEquals(View.GONE, player.findViewById<View>(R.id.ending_view).visibility)
    }

    @Test
    fun czRetriesARefusedLicenceThenPlaysTheTitleAsHls() {
        // Skips on every flavour but CZ.
        assumeTrue(Utils.isFlavorCZ())
        // Cuts the licence URL at "&token=", so the licence is refused and the player must recover
        // by playing the title over HLS.
        val player = play(series(1, 2)) { it.substringBefore("&token=") }
        waitFor { player.ready() }
        assertTrue(player.mauPlayer.player!!.mediaSource.uri.toString().contains("/media/201231.m3u8?"))
    }
}
