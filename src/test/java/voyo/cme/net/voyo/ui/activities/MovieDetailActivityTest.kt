/*
 * Opens MovieDetailActivity for products served by ApiServer and checks what it shows for guests,
 * unpaid users, paid users and a user whose device list is full. It also checks what the play,
 * share and rating controls do for each of them. PAID_DATA seeds ApiServer with two more users and
 * their fixed sessions, so a test calls ApiServer.start(PAID_DATA) before signIn with one of those
 * tokens. The detail helper at the end puts ARG_PRODUCT_ID in the intent, starts the activity and
 * returns once the header title is filled. Every test waits for that point before touching the
 * controls. Utils flavour checks choose the expected text where flavours differ.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.ShareActionProvider
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText

import java.time.Duration
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_detail.*

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.Utils

/** A paid user (session ps) and one whose three devices are the most the server takes (session fs). */
const val PAID_DATA = """{"users":[{"username":"paid","password":"p","subscription":{"isActive":true,"status":"ACTIVE"}},
    {"username":"full","password":"f","devices":[{"dName":"a","dHash":"a"},{"dName":"b","dHash":"b"},{"dName":"c","dHash":"c"}]}],
    "sessions":{"ps":"paid","fs":"full"}}"""

class MovieDetailActivityTest : AppTest() {

    @Test
    fun theDeepLinkShowsTheTitleAndAGuestIsAskedToSignInToPlay() {
        // The link carries product_id=104, so starting SplashActivity with it must lead straight
        // to that product's detail screen, which next returns.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://voyo.bg/?product_id=104"))
        val detail = next(start(SplashActivity::class.java, link)) as MovieDetailActivity
        // Once the title is set, the product answer has been bound, so the other header and body
        // fields are asserted without further waits.
        waitFor { detail.headerTitle.text == "Small Giants" }
        assertEquals("HR, 2014, 88 min", detail.headerSubtitleTop.text.toString())
        assertEquals("Family", detail.headerSubtitleBot.text.toString())
        assertEquals("A village school team enters the national robot contest.", detail.bodyText.text.toString().trim())
        // Actors, director and language are compared as one list, so a failure shows all three
        // cells together.
        assertEquals(listOf("Luka Babic", "Ivana Kovac", "Croatian"),
                listOf(detail.specsActors, detail.specsDirector, detail.specsLanguage).map { it.contentText })
        assertEquals(View.GONE, detail.specsSubtitles.visibility)
        // The dubbing cell, which HR fills with where the title may be watched.
        val fifth = if (Utils.isFlavorHR()) "Croatia, Slovenia, Bosnia and Herzegovina" else "Bulgarian"
        // This cell is awaited for both its text and its visibility, because the test waits for
        // them apart from the other cells.
        waitFor { detail.specsCountryAvailability.contentText == fifth && detail.specsCountryAvailability.visibility == View.VISIBLE }
        // A guest gets no favourite button.
        assertEquals(View.GONE, detail.favoriteButton.visibility)

        detail.playButton.performClick()
        // A guest's press must not play; the expected text is the app's own string resource, so it
        // holds in any locale.
        waitFor { detail.snackbarText() == detail.getString(R.string.error_play_not_signed) }
    }

    @Test
    fun anAdultTitleRefusesABirthDateUnder18() {
        val detail = detail(103)
        // The loading overlay covers the title until a date is confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, detail.loadingView.findViewById<View>(R.id.loading_view).visibility)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Sets a date exactly 17 years before today, one year under the 18-year limit.
        dialog.findViewById<DatePickerEditText>(R.id.dic_date)!!.date = Calendar.getInstance().apply { add(Calendar.YEAR, -17) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(detail.getString(R.string.error_age), ShadowToast.getTextOfLatestToast())
        // The refusal must show a new dialog rather than keep the old one, and the screen must
        // stay open.
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(again !== dialog && again.isShowing && !detail.isFinishing)

        // The neutral button is the way out: pressing it finishes the detail screen.
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun playIsRefusedWithTheServersMessageForAnUnpaidUser() {
        // signIn without arguments gives the unpaid user whose play request the server refuses.
        signIn()
        val detail = detail(101)
        // Pressing before the button is enabled would not send the play request this test checks.
        waitFor { detail.playButton.isEnabled }
        detail.playButton.performClick()
        waitFor { detail.snackbarText() == "Playing this title needs an active subscription." }
        // A refusal must not start any activity, so no player was opened.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun aDeviceTheServerDoesNotTakeIsReportedAndPlayStaysOff() {
        // PAID_DATA gives user "full" three registered devices (a, b, c), so adding this device is
        // refused.
        ApiServer.start(PAID_DATA)
        signIn("fs", "full")
        val detail = detail(101)
        waitFor { detail.snackbarText() == "You have reached the limit of registered devices. Remove one in the settings." }
        // After the device refusal, play stays disabled.
        assertFalse(detail.playButton.isEnabled)
    }

    @Test
    fun playOpensThePlayerWithTheMediaLocationForAPaidUser() {
        ApiServer.start(PAID_DATA)
        signIn("ps", "paid")
        val detail = detail(102)
        waitFor { detail.playButton.isEnabled }
        detail.playButton.performClick()
        var player: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null value is kept
        // in player; a second read would give null.
        waitFor { shadowOf(detail).nextStartedActivity?.also { player = it } != null }
        assertEquals(MoviePlayerActivity::class.java.name, player!!.component!!.className)
        // Product 102's main video is media 1021. Its URL must point at ApiServer's /media/1021
        // file, whatever the extension.
        assertEquals(1021, player!!.getIntExtra(MoviePlayerActivity.ARG_MEDIA_ID, 0))
        assertTrue(player!!.getStringExtra(MoviePlayerActivity.ARG_MOVIE_URL)!!.startsWith(ApiServer.baseUrl + "/media/1021."))
    }

    @Test
    fun theShareMenuCarriesTheTitleShownAlsoWhenRecreated() {
        // Built with its own controller rather than start, so this same instance can be recreated
        // later.
        val first = Robolectric.buildActivity(MovieDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                MovieDetailActivity::class.java).putExtra(BaseDetailActivity.ARG_PRODUCT_ID, 104)).setup()
        waitFor { first.get().headerTitle.text.isNotEmpty() }
        // Both screens use the model of the default share history file, so opening 102 replaces
        // its intent; the recreated first screen must set product 104 again.
        detail(102)
        first.recreate()
        // Runs the queued work of the recreated activity, including its menu setup, before the
        // model is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The share provider's model, which appcompat keeps package-private.
        val models = Class.forName("android.support.v7.widget.ActivityChooserModel")
        // ActivityChooserModel.get is a static lookup keyed by context and history file name, so
        // invoke takes null as its receiver.
        val model = models.getDeclaredMethod("get", Context::class.java, String::class.java).apply { isAccessible = true }
                .invoke(null, first.get(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
        val shared = models.getDeclaredMethod("getIntent").apply { isAccessible = true }.invoke(model) as Intent
        // The shared text is the product page URL on ApiServer for the title shown, 104.
        assertEquals(ApiServer.baseUrl + "/product/104", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aRatingIsKeptOnTheDevice() {
        signIn()
        val detail = detail(101)
        val time = SystemClock.uptimeMillis()
        // Sends a single ACTION_UP with equal down and event times as the tap that opens the
        // rating dialog; the coordinates (1, 1) are inside the bar.
        detail.ratingBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<MaterialRatingBar>(R.id.rating_bar)!!.rating = 2f
        // Confirming the dialog with 2 stars must copy the value to the screen's own bar.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2f, detail.ratingBar.rating)
        // A new detail screen for 101 still shows 2, so the rating outlives the activity that set
        // it.
        assertEquals(2f, detail(101).ratingBar.rating)
    }
}

/** The detail screen of a title, once the stand-in's answer is shown. */
fun AppTest.detail(productId: Int): MovieDetailActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity::class.java)
            .putExtra(BaseDetailActivity.ARG_PRODUCT_ID, productId)
    // Returns only after the header title is non-empty, the point at which the product answer has
    // been bound.
    return start(MovieDetailActivity::class.java, intent).also { waitFor { it.headerTitle.text.isNotEmpty() } }
}
