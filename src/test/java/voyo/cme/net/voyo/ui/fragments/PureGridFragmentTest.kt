/*
 * Checks the Favourites and Watched grids that HomeActivity's drawer opens for a signed-in user.
 * open waits for the drawer item, calls its click listener itself and returns the grid's titles
 * once it has items. toggleFavourite taps the favourite button on a MovieDetailActivity got from
 * detail, waits for the label to flip and then checks the icon's resource.
 */
package voyo.cme.net.voyo.ui.fragments

import android.os.Looper
import android.widget.ProgressBar

import com.dalvirel.gridwidget.GridWidget
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.Nameable

import kotlinx.android.synthetic.main.activity_detail.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.activities.HomeActivity
import voyo.cme.net.voyo.ui.activities.MovieDetailActivity
import voyo.cme.net.voyo.ui.activities.detail

class PureGridFragmentTest : AppTest() {

    /** Opens the drawer item of that name and gives the titles its grid shows. */
    private fun HomeActivity.open(name: String): List<String> {
        val field = HomeActivity::class.java.getDeclaredField("navigationDrawer").apply { isAccessible = true }
        // This is polled because the field may still be null and the item may not be added yet.
        waitFor { (field.get(this) as Drawer?)?.drawerItems?.any { (it as? Nameable<*>)?.name?.text?.toString() == name } == true }
        val item = (field.get(this) as Drawer).drawerItems.first { (it as? Nameable<*>)?.name?.text?.toString() == name } as PrimaryDrawerItem
        // Calls the item's listener directly, with no view and position 0, rather than selecting
        // the row. Idling the looper then lets the screen it opens be attached before the grid is
        // looked up.
        item.onDrawerItemClickListener!!.onItemClick(null, 0, item)
        shadowOf(Looper.getMainLooper()).idle()
        val grid = findViewById<GridWidget>(R.id.gridWidget)
        waitFor { grid.adapter.itemCount > 0 }
        // Idled again so the cards are bound, since the Watched test reads its progress bar from a
        // card.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until grid.adapter.itemCount).map { (grid.getItemAtIndex(it) as Product).title }
    }

    private fun MovieDetailActivity.toggleFavourite(icon: Int, text: Int) {
        favoriteContainer.performClick()
        waitFor { favoriteButton.text == getString(text) }
        assertEquals(icon, shadowOf(favoriteIcon.drawable).createdFromResId)
    }

    @Test
    fun favouritesAddedOnTheDetailAreListedAndOneRemoved() {
        signIn()
        detail(102).toggleFavourite(R.drawable.ic_favourites_added, R.string.detail_remove)
        detail(104).toggleFavourite(R.drawable.ic_favourites_added, R.string.detail_remove)
        val home = start(HomeActivity::class.java)
        assertEquals(listOf("Small Giants", "Laughing Matters", "The Long Road", "Harbour Lights"), home.open("Favourites"))

        detail(102).toggleFavourite(R.drawable.ic_favourites, R.string.detail_add)
        assertEquals(listOf("Small Giants", "The Long Road", "Harbour Lights"), home.open("Favourites"))
        // The stored set loses 102 and keeps 104, plus 101 and 201, which this test never toggles.
        assertEquals(setOf("104", "101", "201"), VoyoApplication.prefs?.getFavorites())
    }

    @Test
    fun watchedListsTitlesWithHowFarEachWasWatched() {
        signIn()
        val home = start(HomeActivity::class.java)
        assertEquals(listOf("Laughing Matters"), home.open("Watched"))
        // 1800 s of its 96 minutes.
        assertEquals(31, home.findViewById<ProgressBar>(R.id.watchedIndicator).progress)
    }
}
