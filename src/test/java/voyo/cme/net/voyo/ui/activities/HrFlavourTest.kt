/*
 * Runs only in the HR flavour. The sign-in screen shows the flavour's own logo and no sign-up
 * button, and a title's detail lists the countries where it is available. A paying user's player
 * gets the licence URL of the media it plays, and with it the protected media reaches ready.
 */
package voyo.cme.net.voyo.ui.activities

import android.view.View
import android.widget.ImageView

import com.google.android.exoplayer2.Player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.views.CellWidget
import voyo.cme.net.voyo.util.Utils

class HrFlavourTest : AppTest() {

    /**
     * These tests are skipped, not failed, in other flavours.
     */
    @Before
    fun hr() = assumeTrue(Utils.isFlavorHR())

    @Test
    fun signInScreenHasItsOwnLogoAndNoSignUp() {
        val logReg = start(LogRegActivity::class.java)
        assertEquals(View.INVISIBLE, logReg.findViewById<View>(R.id.button_sign_up).visibility)
        // createdFromResId tells which drawable resource the logo was loaded from.
        assertEquals(R.drawable.logo_sign_in, shadowOf(logReg.findViewById<ImageView>(R.id.image_logo).drawable).createdFromResId)
    }

    @Test
    fun detailShowsWhereTheTitleIsAvailable() {
        val cell = detail(104).findViewById<CellWidget>(R.id.specsCountryAvailability)
        // The cell is shown only once the detail has loaded.
        waitFor { cell.visibility == View.VISIBLE }
        assertEquals("Available in", cell.titleText)
        assertEquals("Croatia, Slovenia, Bosnia and Herzegovina", cell.contentText)
    }

    @Test
    fun playerTakesTheLicenceOfTheMediaLocation() {
        // This class has no data of its own, so the server is started again with paid data for the
        // signed-in user.
        ApiServer.start(paidData())
        signIn("ps", "paid")
        val controller = play(detail(101))
        // The licence URL reaches the player as an intent extra.
        val licence = controller.get().intent.getStringExtra(MoviePlayerActivity.ARG_DRM_URL)!!
        assertTrue(licence, licence.startsWith("${ApiServer.baseUrl}/licence?media=1011&token="))
        // The server grants that licence, so the protected media plays.
        waitFor { controller.get().mauPlayer.playbackState == Player.STATE_READY }
        controller.destroy()
    }
}
