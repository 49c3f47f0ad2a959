/*
 * Checks SettingsFragment inside HomeActivity. The first test swaps in server data with one paid
 * user, signs in, reads the account in the drawer header and in settings, then signs out and
 * checks what a guest sees. The second registers this device beside another and removes the other.
 * settingsView finds the fragment among those attached and gives null until it exists, so waitFor
 * can poll it.
 */
package voyo.cme.net.voyo.ui.fragments

import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.activities.HomeActivity
import voyo.cme.net.voyo.ui.activities.LogRegActivity
import voyo.cme.net.voyo.ui.activities.drawerItemNames
import voyo.cme.net.voyo.ui.activities.headerTexts

class SettingsFragmentTest : AppTest() {

    private fun HomeActivity.settingsView(): View? =
            supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().firstOrNull()?.view

    private fun HomeActivity.clickAvatar() = findViewById<View>(R.id.material_drawer_account_header_current).performClick()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun avatarOpensSettingsWhoseSignOutLeavesDrawerAndSettingsToAGuest() {
        ApiServer.start("""{"users": [{"username": "paid", "password": "p",
            "subscription": {"isActive": true, "status": "ACTIVE", "expireDateTimestamp": "1893499200"}}], "sessions": {"ps": "paid"}}""")
        signIn("ps", "paid")
        val home = start(HomeActivity::class.java)
        waitFor { home.drawerItemNames().contains("Favourites") }
        assertEquals(listOf("paid", "Subscription: active"), home.headerTexts())
        home.clickAvatar()
        // Settings fills in once the subscription arrives, so waiting on subscriptionText keeps
        // the next asserts from reading blank text.
        waitFor { home.settingsView()?.text(R.id.subscriptionText)?.isNotEmpty() == true }
        assertEquals("paid", home.settingsView()!!.text(R.id.usernameText))
        assertEquals("active, until 01.01.2030", home.settingsView()!!.text(R.id.subscriptionText))

        home.settingsView()!!.findViewById<View>(R.id.signOutButton).performClick()
        waitFor { home.headerTexts().first() == "Not signed in" }
        assertFalse(VoyoApplication.isUserLogged())
        assertFalse(home.drawerItemNames().contains("Favourites") || home.drawerItemNames().contains("Watched"))
        // Asks the repository again for session ps, to check that the server no longer treats it
        // as signed in, not only the app.
        val user = VoyoService.INSTANCE.voyoRepository.loadUserAndSubscriptions("ps")
        waitFor { user.value != null }
        assertFalse(user.value!!.firstResponse!!.isUserLogged())
        assertEquals("the cover size outlives the session", "198x275", VoyoApplication.getCoverSizeString())

        // What needs no account stays: the terms open with their title.
        assertEquals(View.GONE, home.settingsView()!!.findViewById<View>(R.id.userContainer).visibility)
        home.settingsView()!!.findViewById<View>(R.id.termsRow).performClick()
        val title = next(home).findViewById<TextView>(R.id.toolbar_title)
        assertEquals("Terms and conditions", title.text.toString())
        assertTrue(title.isShown)

        home.clickAvatar()
        assertEquals(LogRegActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun devicesMarkThisOneAndAnotherCanBeRemoved() {
        signIn()
        val registered = VoyoService.INSTANCE.voyoRepository.registerDevice(VoyoApplication.session)
        waitFor { registered.value != null }
        val home = start(HomeActivity::class.java)
        home.showFragment(SettingsFragment())
        waitFor { home.settingsView()?.findViewById<ListView>(R.id.devicesList)?.adapter?.count == 2 }
        val list = home.settingsView()!!.findViewById<ListView>(R.id.devicesList)
        // Rows are built through the adapter's getView, outside the ListView, so their text and
        // colour can be read whether or not the list has laid them out.
        val rows = (0..1).map { list.adapter.getView(it, null, list) as TextView }
        assertEquals("Demo tablet", rows[0].text.toString())
        assertEquals(ContextCompat.getColor(home, R.color.black), rows[0].currentTextColor)
        // The accent colour marks this device, row 1; the other device, Demo tablet, stays black.
        assertEquals(ContextCompat.getColor(home, R.color.accent), rows[1].currentTextColor)

        list.performItemClick(rows[1], 1, 1)
        // Tapping this device opens no dialog, so it cannot remove itself; only the other row asks
        // for confirmation.
        assertNull(ShadowDialog.getLatestDialog())
        list.performItemClick(rows[0], 0, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { home.settingsView()!!.findViewById<ListView>(R.id.devicesList).adapter.count == 1 }
        // After the removal the only device left is this one, matched by the name shown in its
        // row.
        assertEquals(rows[1].text, (home.settingsView()!!.findViewById<ListView>(R.id.devicesList).adapter.getItem(0) as Product).dName)
    }
}
