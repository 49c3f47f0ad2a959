/*
 * Checks search from HomeActivity's toolbar. search submits the query through the SearchView,
 * follows to the SearchResultsActivity it starts, and waits until that grid has titles or shows
 * its empty view. The tests check the order of matches, that each card opens the detail activity
 * for its kind, and that results page in 30s as the grid scrolls.
 */
package voyo.cme.net.voyo.ui.fragments

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.dalvirel.gridwidget.GridWidget

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.activities.ChannelDetailActivity
import voyo.cme.net.voyo.ui.activities.HomeActivity
import voyo.cme.net.voyo.ui.activities.MovieDetailActivity
import voyo.cme.net.voyo.ui.activities.SearchResultsActivity
import voyo.cme.net.voyo.ui.activities.SeriesDetailActivity

/** A query submitted in HomeActivity's toolbar search, shown by SearchResultsActivity. */
class SearchResultsFragmentTest : AppTest() {

    private fun search(query: String): SearchResultsActivity {
        val home = start(HomeActivity::class.java)
        val item = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        (item.actionView as SearchView).setQuery(query, true)
        val results = next(home) as SearchResultsActivity
        // Either outcome ends the wait, so a query with no match returns too instead of timing
        // out.
        waitFor { results.titles().isNotEmpty() || results.emptyView().visibility == View.VISIBLE }
        return results
    }

    private fun SearchResultsActivity.grid() = findViewById<GridWidget>(R.id.gridWidget)

    private fun SearchResultsActivity.emptyView() = grid().findViewById<View>(R.id.emptyViewContainer)

    private fun SearchResultsActivity.titles() = grid().adapter.gridItemList.map { (it as Product).title }

    @Test
    fun aQueryShowsTheMatchingTitlesAndEachOpensItsKindOfDetail() {
        val results = search("ha")
        assertEquals("Search", results.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(listOf("Cold Harbour", "Harbour Lights", "Channel One", "Sport Channel"), results.titles())
        val cards = results.grid().findViewById<RecyclerView>(R.id.recyclerView)
        // Only the first three cards are clicked, a movie, a series and a channel;
        // nextStartedActivity removes each intent, so the list holds one class per click.
        val opened = (0..2).map { position ->
            cards.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(results).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(MovieDetailActivity::class.java.name, SeriesDetailActivity::class.java.name,
                ChannelDetailActivity::class.java.name), opened)
    }

    @Test
    fun manyMatchesComeIn30sAndNoMatchShowsTheEmptyView() {
        val results = search("archive")
        assertEquals(30, results.titles().size)
        results.grid().findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 100000)
        // 34 is every match: 30 in the first page and 4 more fetched when the scroll reaches the
        // end.
        waitFor { results.titles().size == 34 }
        assertEquals("Archive Film 34", results.titles().last())

        val none = search("no such title")
        assertEquals(View.VISIBLE, none.emptyView().visibility)
    }
}
