/*
 * Follows SplashActivity's launches through AppTest's start and next. On a first run it opens
 * LogRegActivity, whose skip button starts HomeActivity and finishes LogRegActivity. A view link
 * with product_id=x leads to the same place. Once signed in, it opens HomeActivity, whose drawer
 * fills from the server's menu; drawerItemNames is shared with SettingsFragmentTest.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Intent
import android.net.Uri
import android.view.View

import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.Nameable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R

class SplashActivityTest : AppTest() {

    @Test
    fun firstRunStartsAtSignInOrSignUpWhichSkipLeavesForHome() {
        val logReg = next(start(SplashActivity::class.java)) as LogRegActivity
        logReg.findViewById<View>(R.id.button_skip).performClick()
        assertTrue(next(logReg) is HomeActivity)
        assertTrue(logReg.isFinishing)
    }

    @Test
    fun aLinkWithoutAProductOpensTheAppAsALaunchDoes() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://voyo.bg/?product_id=x"))
        assertTrue(next(start(SplashActivity::class.java, link)) is LogRegActivity)
    }

    @Test
    fun signedInUserStartsAtHomeWithTheServersMenu() {
        signIn()
        val home = next(start(SplashActivity::class.java)) as HomeActivity
        waitFor { home.drawerItemNames().contains("Live TV") }
        assertEquals(listOf("Movies", "Drama", "Comedy"), home.drawerItemNames().take(3))
        assertTrue(home.drawerItemNames().containsAll(listOf("Series", "Live TV", "Live events", "Settings")))
    }
}

/** The names of the drawer's items, in order. */
fun HomeActivity.drawerItemNames(): List<String> {
    val field = HomeActivity::class.java.getDeclaredField("navigationDrawer").apply { isAccessible = true }
    // The field is null until the drawer is built, which gives an empty list so callers can poll
    // with waitFor; items that are not Nameable are left out.
    val drawer = field.get(this) as Drawer? ?: return emptyList()
    return drawer.drawerItems.mapNotNull { (it as? Nameable<*>)?.name?.text?.toString() }
}
