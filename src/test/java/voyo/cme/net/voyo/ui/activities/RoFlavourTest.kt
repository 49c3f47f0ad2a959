/*
 * Runs only on the RO flavour. It checks the operator sign-ins offered in a guest's drawer and HLS
 * playback with the licence info carried in the URL. pressSignInRow clears the first-run flag,
 * waits for the Orange row in HomeActivity's drawer, calls a row's click listener and returns home
 * together with the activity it started. The Telekom test signs in through LoginActivity's fields.
 * The Orange test fetches the operator page's redirect itself and hands it to the WebView client.
 * The playback test uses the shared play, detail and catalogueProduct helpers.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.support.design.R as DesignR
import android.support.design.widget.FloatingActionButton
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import com.google.android.exoplayer2.Player
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

import java.net.URLDecoder

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.ProductTree
import voyo.cme.net.voyo.util.Utils

class RoFlavourTest : AppTest() {

    @Before
    fun ro() = assumeTrue(Utils.isFlavorRO())

    /** A guest's home screen, with its drawer's operator sign-in row [tag] pressed. */
    private fun pressSignInRow(tag: String): Pair<HomeActivity, Activity> {
        // Set before start, so the flag is already false when HomeActivity is created.
        VoyoApplication.prefs?.isFirstRun = false
        val home = start(HomeActivity::class.java)
        // Waits for the Orange row whichever tag is pressed; if the requested row is missing, the
        // cast below fails on null.
        waitFor { home.drawer()?.getDrawerItem(HomeActivity.ORANGE_TAG) != null }
        val row = home.drawer()!!.getDrawerItem(tag) as PrimaryDrawerItem
        // Calls the row's listener with a null view and position 0, which runs its action without
        // opening the drawer.
        row.onDrawerItemClickListener.onItemClick(null, 0, row)
        return Pair(home, next(home))
    }

    @Test
    fun telekomUserSignsInFromTheDrawerAndGetsTheOperatorsAvatar() {
        val login = pressSignInRow(HomeActivity.TELEKOM_TAG).second as LoginActivity
        login.findViewById<EditText>(R.id.email).setText("telekom.user")
        login.findViewById<EditText>(R.id.password).setText("telekom123")
        login.findViewById<View>(R.id.email_sign_in_button).performClick()
        waitFor { login.isFinishing }
        // A sign-in begun from the Telekom row is stored as LOGIN_TELEKOM.
        assertEquals(Prefs.LOGIN_TELEKOM, VoyoApplication.loginType)
        val home = next(login) as HomeActivity
        waitFor { home.navigationDrawerUserProfile?.activeProfile?.name?.text == "telekom.user" }
        // The Telekom row leaves the drawer once its user is signed in.
        assertEquals(null, home.drawer()!!.getDrawerItem(HomeActivity.TELEKOM_TAG))
        val avatar = home.navigationDrawerUserProfile!!.activeProfile.icon.icon
        // The profile icon must come from the operator's drawable.
        assertEquals(R.drawable.ic_menu_telekom, shadowOf(avatar).createdFromResId)
    }

    @Test
    fun orangeCodeBecomesASessionAndTheOrangeButtonShows() {
        val (home, login) = pressSignInRow(HomeActivity.ORANGE_TAG)
        val web = login.findViewById<WebView>(R.id.webview)
        val page = HttpUrl.parse(shadowOf(web).lastLoadedUrl)!!
        // The WebView must load a page on ApiServer; only scheme, host and port are compared.
        assertEquals(ApiServer.baseUrl, "${page.scheme()}://${page.host()}:${page.port()}")
        // The user signs in on the operator's page, which redirects with a code.
        val form = page.newBuilder().addQueryParameter("username", "orange.user").addQueryParameter("password", "orange123").build()
        // With redirects off, the 3xx answer comes back as is, so its Location header is the
        // redirect the page sends; use closes the response.
        val redirect = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(form).build())
                .execute().use { it.header("Location")!! }
        // Returning true means the activity takes the code from the redirect instead of letting
        // the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))
        waitFor { login.isFinishing }
        assertEquals(Prefs.LOGIN_ORANGE, VoyoApplication.loginType)

        // The sign-in result is passed to home by hand through its shadow before the button is
        // awaited.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null)
        val fab = home.findViewById<FloatingActionButton>(R.id.orange_fab)
        waitFor { fab.visibility == View.VISIBLE }
        fab.performClick()
        waitFor { home.findViewById<TextView>(DesignR.id.snackbar_text) != null }
        // No other app is installed in the test environment, so the button shows
        // oro_not_installed.
        assertEquals(home.getString(R.string.oro_not_installed), home.findViewById<TextView>(DesignR.id.snackbar_text).text.toString())
    }

    @Test
    fun titlesPlayOverHlsWithTheirLicenceInfoOnceTheKeyIsDelivered() {
        ApiServer.start(paidData())
        signIn("ps", "paid")
        val controller = play(detail(101))
        val player = controller.get()
        val url = player.source!!
        // The URL has two "?" parts: a duration query, then the licence info after the last "?".
        assertTrue(url, url.startsWith("${ApiServer.baseUrl}/media/1011.m3u8?duration=6240?"))
        // The text after the last "?" is first URL-decoded, then Base64-decoded, because the
        // Base64 text was URL-encoded.
        val info = String(Base64.decode(URLDecoder.decode(url.substringAfterLast('?'), "UTF-8"), Base64.DEFAULT))
        assertTrue(info, info.contains("\"med\":1011,\"prod\":101"))
        waitFor { player.mauPlayer.playbackState == Player.STATE_READY }

        // The next episode goes the same way: its ISM path, its key (after WAIT_KEY), then it plays.
        player.callNextEpisodeAccess(ProductTree.createNode(catalogueProduct(102)))
        waitFor { player.source?.startsWith("${ApiServer.baseUrl}/media/1021.m3u8?") == true }
        waitFor { player.mauPlayer.playbackState == Player.STATE_READY }
        // The player came from play's controller, so the test destroys it itself.
        controller.destroy()
    }
}
