/*
 * Drives MauPlayer under Robolectric against a local HTTP server that serves two DASH manifests,
 * an HLS playlist and a licence path, and records each request's headers and body. Each test
 * builds a source with DataSourceCreator.UrlBuilder and hands it to setMediaSource with a player
 * view. It then checks how the player is wired and, by pumping the main looper in waitFor, what
 * loading, playback and licence requests produce. JUnit makes a new instance for each test, so
 * every test gets its own server, port, request log and player, and stop releases them.
 */
package com.dalvirel.mauplayer

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MauPlayerTest {
    /**
     * Port 0 lets the system pick a free port, and url reads the bound port back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Holds the last request seen for each path as "User-Agent|X-Device|body"; an absent header
     * shows up as "null".
     */
    private val requests = mutableMapOf<String, String>()
    /**
     * The status the licence path answers with; a test must set it before the player asks for a
     * licence.
     */
    private var licenceStatus = 200
    private val context = RuntimeEnvironment.getApplication()
    private val view = SimpleExoPlayerView(context)
    private val mauPlayer = MauPlayer(context, trackSelectorEnabled = true)

    @Before
    fun serve() {
        // The manifest durations fix the expected numbers: PT2M gives 120 000 ms, PT1M ends
        // playback at 60 000 ms, and two 10-second segments give the playlist 20 000 ms.
        val media = mapOf(
                "/movie.mpd" to """<MPD mediaPresentationDuration="PT2M"><ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"><cenc:pssh>cHNzaA==</cenc:pssh></ContentProtection></MPD>""",
                "/clear.mpd" to """<MPD mediaPresentationDuration="PT1M"></MPD>""",
                "/show.m3u8" to "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n")
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // The handler runs on the server's own thread, not the test's.
            synchronized(requests) {
                requests[path] = exchange.requestHeaders.getFirst("User-Agent") + "|" +
                        exchange.requestHeaders.getFirst("X-Device") + "|" + String(exchange.requestBody.readBytes())
            }
            // Only the request path is matched, so a query string doesn't change the answer;
            // unknown paths get an empty body and a 404.
            val body = (if (path == "/licence") "keys" else media[path] ?: "").toByteArray()
            exchange.sendResponseHeaders(if (path == "/licence") licenceStatus else if (path in media) 200 else 404, body.size.toLong())
            // Closing the response body completes the exchange.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() {
        // The player is released first; stop(0) closes the server without waiting for exchanges
        // that are still open.
        mauPlayer.release()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * position is in seconds, so 90 becomes 90 000 ms. The array gives the key request header
     * X-Device the value d1, and "Voyo3" comes back as the request's User-Agent.
     */
    private fun widevine() = DataSourceCreator.UrlBuilder(url("/movie.mpd"), "Voyo3", drmSchemeUUIDString = "widevine",
            drmLicenseUrl = url("/licence"), position = 90, keyRequestPropertiesArray = arrayOf("X-Device", "d1"))

    /** Runs the main looper until the loader threads' results have come back and the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is five seconds of wall time, since the server and the loaders run on real
        // threads.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Results that those threads post to the main looper only run when the looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Fails the test if the deadline passed without the condition holding.
        assertTrue(condition())
    }

    @Test
    fun dashWidevineCreatorHandsThePlayerItsSourceAndGetsTheLicence() {
        mauPlayer.setMediaSource(widevine().build(), view)

        val player = mauPlayer.player!!
        assertTrue(player.mediaSource is DashMediaSource)
        assertEquals(Uri.parse(url("/movie.mpd")), player.mediaSource.uri)
        val drm = player.drmSessionManager as DefaultDrmSessionManager<*>
        assertEquals(C.WIDEVINE_UUID, drm.uuid)
        assertEquals(url("/licence"), (drm.callback as HttpMediaDrmCallback).licenseUrl)
        assertSame(view.player, player)
        // The position is given in seconds.
        assertEquals(90_000L, mauPlayer.currentPosition)

        // Reaching ready needs the manifest fetched and, for this protected source, the licence
        // answered.
        waitFor { mauPlayer.playbackState == Player.STATE_READY }
        assertEquals(120_000L, mauPlayer.duration)
        // The licence request carried the user agent, the key request header and a body built from
        // the manifest's pssh element.
        assertEquals("Voyo3|d1|pssh", requests["/licence"])
    }

    @Test
    fun playKeepsTheResumePositionTheSourceWasPreparedAt() {
        mauPlayer.setMediaSource(widevine().build(), view)
        mauPlayer.play()
        // Starting playback keeps the position set at preparation instead of going back to zero.
        assertEquals(90_000L, mauPlayer.currentPosition)
    }

    @Test
    fun playPauseSeekAndEndReachTheStateListeners() {
        val states = mutableListOf<Pair<Boolean, Int>>()
        // Records every (playWhenReady, state) pair in order, so states.last() is always the
        // latest report.
        mauPlayer.addOnStateChangedListener { playWhenReady, state -> states += playWhenReady to state }
        mauPlayer.setMediaSource(DataSourceCreator.UrlBuilder(url("/clear.mpd"), "Voyo3").build(), view)
        mauPlayer.play()
        waitFor { states.last() == (true to Player.STATE_READY) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Robolectric moves its clock a frame (15 ms) each time a view asks for one.
        assertEquals(10_000.0, mauPlayer.currentPosition.toDouble(), 200.0)

        // Pausing reports at once, with playWhenReady false and the state still ready.
        mauPlayer.pause()
        assertEquals(false to Player.STATE_READY, states.last())
        // A seek reports buffering before the looper runs; idling then brings it back to ready.
        mauPlayer.seekTo(55_000)
        assertEquals(false to Player.STATE_BUFFERING, states.last())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false to Player.STATE_READY, states.last())

        mauPlayer.play()
        // From 55 000 ms, five seconds of playback reach the 60 000 ms end of the PT1M manifest,
        // and the position stays there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(true to Player.STATE_ENDED, states.last())
        assertEquals(60_000L, mauPlayer.currentPosition)
    }

    @Test
    fun hlsCreatorWithOkHttpTakesTheHlsPath() {
        val client = OkHttpClient()
        // okHttpClient makes the source load through OkHttp, with this same client as its call
        // factory.
        mauPlayer.setMediaSource(DataSourceCreator.UrlBuilder(url("/show.m3u8") + "?eyJkZXYiOiJ4In0%3D", "Voyo3",
                okHttpClient = client, position = 0).build(), view)

        val player = mauPlayer.player!!
        assertTrue(player.mediaSource is HlsMediaSource)
        assertSame(client, (player.mediaSource.dataSourceFactory as OkHttpDataSourceFactory).callFactory)
        // No DRM scheme was given, so no session manager is made.
        assertNull(player.drmSessionManager)
        waitFor { mauPlayer.playbackState == Player.STATE_READY }
        assertEquals(20_000L, mauPlayer.duration)
    }

    @Test
    fun refusedLicenceReachesTheDrmListenersThatMayClearThemselves() {
        licenceStatus = 403
        var drmErrors = 0
        var playerErrors = 0
        // Clearing the listeners inside the callback means later DRM errors reach no listener, so
        // the count stays at one.
        mauPlayer.addOnDrmErrorListener {
            drmErrors++
            mauPlayer.clearDrmErrorListeners()
        }
        mauPlayer.addOnPlayerErrorListener { playerErrors++ }
        mauPlayer.setMediaSource(widevine().build(), view)
        mauPlayer.play()

        waitFor { drmErrors == 1 && playerErrors == 1 }
        // After the error the player is idle.
        assertEquals(Player.STATE_IDLE, mauPlayer.playbackState)
    }
}
