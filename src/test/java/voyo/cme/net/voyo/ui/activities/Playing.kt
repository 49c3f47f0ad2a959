package voyo.cme.net.voyo.ui.activities

import android.view.View
import android.widget.Button

import com.mikepenz.materialdrawer.Drawer

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.Product

/** The shipped data with a paid user (session "ps"). */
fun paidData() = """{"users": [{"username": "paid", "password": "p",
    "subscription": {"isActive": true, "status": "ACTIVE"}}], "sessions": {"ps": "paid"}}"""

/** Presses play once it may be pressed and starts the player it opens (destroy it through the controller). */
fun AppTest.play(detail: BaseDetailActivity): ActivityController<MoviePlayerActivity> {
    val button = detail.findViewById<Button>(R.id.playButton)
    waitFor { button.visibility == View.VISIBLE && button.isEnabled }
    button.performClick()
    waitFor { shadowOf(detail).peekNextStartedActivity() != null }
    return Robolectric.buildActivity(MoviePlayerActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
}

/** A title of the Movies section as the server lists it. */
fun AppTest.catalogueProduct(id: Int): Product {
    val page = VoyoService.INSTANCE.voyoRepository.loadSection("10")
    waitFor { page.value != null }
    return page.value!!.firstResponse!!.getProducts().first { it.productId == id }
}

/** The URL the player plays. */
val MoviePlayerActivity.source get() = mauPlayer.player?.mediaSource?.uri?.toString()

fun HomeActivity.drawer() = HomeActivity::class.java.getDeclaredField("navigationDrawer")
        .apply { isAccessible = true }.get(this) as Drawer?
