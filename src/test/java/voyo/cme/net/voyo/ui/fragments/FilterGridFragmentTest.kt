package voyo.cme.net.voyo.ui.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dalvirel.gridwidget.GridWidget
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.Nameable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.activities.HomeActivity
import voyo.cme.net.voyo.ui.activities.MovieDetailActivity
import voyo.cme.net.voyo.ui.activities.SeriesDetailActivity

/**
 * Sections and genres picked in HomeActivity's drawer, their paging and the filter bar, as a guest
 * browses them (the user check that signs a guest out comes before a row is picked).
 */
class FilterGridFragmentTest : AppTest() {

    private val controller by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup() }

    private val home get() = controller.get()

    private fun HomeActivity.drawer() =
            HomeActivity::class.java.getDeclaredField("navigationDrawer").apply { isAccessible = true }.get(this) as Drawer?

    /** Taps the drawer row of that name and waits for the grid's first page. */
    private fun open(name: String): GridFragment {
        waitForUserCheck(home)
        val drawer = home.drawer()!!
        val item = drawer.drawerItems.first { (it as? Nameable<*>)?.name?.text == name }
        val before = shown()
        drawer.setSelectionAtPosition((0 until drawer.adapter.itemCount).first { drawer.adapter.getItem(it) === item }, true)
        waitFor { shown().let { it !== before && (it as? GridFragment)?.isLoaded() == true } }
        return shown() as GridFragment
    }

    private fun shown() = home.supportFragmentManager.findFragmentById(R.id.container)

    private fun GridFragment.isLoaded() = !(this as FilterGridFragment).sectionViewModel.loading

    private fun GridFragment.grid() = view!!.findViewById<GridWidget>(R.id.gridWidget)

    private fun GridFragment.titles() = grid().adapter.gridItemList.map { (it as Product).title }

    /** Picks the given rows in the bar tab's dialog, then confirms (or cancels, with none). */
    private fun GridFragment.filter(tab: Int, vararg rows: Int, beforeConfirming: () -> Unit = {}) {
        view!!.findViewById<View>(tab).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        rows.forEach { dialog.listView.performItemClick(null, it, it.toLong()) }
        beforeConfirming()
        dialog.getButton(if (rows.isEmpty()) DialogInterface.BUTTON_NEGATIVE else DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands the button on through the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { isLoaded() }
    }

    @Test
    fun aSectionPagesIn30sAndItsTitlesOpenTheirDetail() {
        // Signed in: recreated, a guest's screen goes back to the home screen after the user check.
        signIn()
        val movies = open("Movies")
        assertTrue(movies is MoviesFragment)
        assertEquals(30, movies.titles().size)
        movies.grid().findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 100000)
        waitFor { movies.titles().size == 40 }
        movies.grid().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        assertEquals(MovieDetailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Recreated, the screen keeps the pages loaded; opened anew, it starts from the first page.
        controller.recreate()
        assertEquals(40, (shown() as GridFragment).titles().size)

        val series = open("Series")
        assertTrue(series is ProductsFragment)
        assertEquals(setOf("Harbour Lights", "Office Hours"), series.titles().toSet())
        series.grid().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(SeriesDetailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals(30, open("Movies").titles().size)
    }

    @Test
    fun aGenreFromTheDrawerShowsOnlyItsTitles() {
        val drama = open("Drama")
        assertTrue(drama is ProductsFragment)
        assertEquals(8, drama.titles().size)
        assertTrue(drama.titles().containsAll(listOf("The Long Road", "Cold Harbour", "Archive Film 1")))
    }

    @Test
    fun filtersReloadTheGridFromTheFirstPageAndClearingThemBringsBackTheSection() {
        val movies = open("Movies")
        val section = movies.titles()
        // Picked while the next page loads: that page's answer is dropped.
        movies.filter(R.id.action_genre, 1) { movies.grid().findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 100000) } // Drama
        assertEquals(8, movies.titles().size)
        movies.filter(R.id.action_year, 2)         // 2010-2019
        movies.filter(R.id.action_sort, 2)         // Name Z-A
        assertEquals(listOf("The Long Road", "Cold Harbour"), movies.titles())

        movies.filter(R.id.action_genre)
        movies.filter(R.id.action_genre, 6)        // Documentary: none in 2010-2019
        assertEquals(View.VISIBLE, movies.grid().findViewById<View>(R.id.emptyViewContainer).visibility)

        movies.filter(R.id.action_genre)
        movies.filter(R.id.action_year)
        movies.filter(R.id.action_sort)
        assertEquals(section, movies.titles())
    }
}
