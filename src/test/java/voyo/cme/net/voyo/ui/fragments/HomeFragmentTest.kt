/*
 * Checks HomeActivity's home screen for a signed-in user: the five CategoryWidget carousels in
 * carouselsContainer, the banner SliderLayout and the toolbar logo, then the clicks that leave the
 * screen. Small extensions read a row's title and find a card by adapter position, and openedClass
 * reads the activity Robolectric recorded as started. Each test calls signedInHome first, since
 * the rows appear only after the server answers.
 */
package voyo.cme.net.voyo.ui.fragments

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.daimajia.slider.library.SliderLayout

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.activities.GridActivity
import voyo.cme.net.voyo.ui.activities.HomeActivity
import voyo.cme.net.voyo.ui.activities.MovieDetailActivity
import voyo.cme.net.voyo.ui.activities.SeriesDetailActivity
import voyo.cme.net.voyo.ui.views.CategoryWidget
import voyo.cme.net.voyo.ui.views.CompositeTextSliderView

class HomeFragmentTest : AppTest() {

    private fun HomeActivity.rows(): List<CategoryWidget> {
        // This is null before the container is inflated, so waitFor can poll rows() from the
        // start; every child is taken to be a CategoryWidget.
        val container = findViewById<ViewGroup>(R.id.carouselsContainer) ?: return emptyList()
        return (0 until container.childCount).map { container.getChildAt(it) as CategoryWidget }
    }

    private fun CategoryWidget.title() = findViewById<TextView>(R.id.titleTextView).text.toString()

    /**
     * findViewHolderForAdapterPosition gives null for a card that is not laid out, so only cards
     * on screen can be asked for.
     */
    private fun CategoryWidget.card(position: Int): View =
            findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * nextStartedActivity removes the intent it returns, so the tests click one card before each
     * call and each call sees that click's activity.
     */
    private fun HomeActivity.openedClass() = shadowOf(this).nextStartedActivity.component!!.className

    private fun signedInHome(): HomeActivity {
        signIn()
        val home = start(HomeActivity::class.java)
        waitFor { home.rows().size == 5 }
        return home
    }

    @Test
    fun homeShowsTheBannersAndTheServersCarouselsUnderTheLogo() {
        val home = signedInHome()
        assertEquals(listOf("Continue watching", "New", "Most watched", "Movies", "Series"), home.rows().map { it.title() })
        // The watched title (1800 s of 96 min) with its bar
        val watched = home.rows()[0].card(0)
        assertEquals("Laughing Matters", watched.findViewById<TextView>(R.id.titleTextView).text.toString())
        // 1800 s of 96 min (5760 s) is 31.25 percent, which the bar shows as 31.
        assertEquals(31, watched.findViewById<ProgressBar>(R.id.watchedIndicator).progress)

        val slider = home.findViewById<SliderLayout>(R.id.slider)
        assertEquals(View.VISIBLE, slider.visibility)
        // Auto cycling could move the slider between setCurrentPosition and the read, so it is
        // stopped first.
        slider.stopAutoCycle()
        assertEquals(listOf("Harbour Lights", "Night Pursuit", "Cup Final"), (0..2).map {
            slider.setCurrentPosition(it, false)
            (slider.currentSlider as CompositeTextSliderView).title
        })
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.toolbar_icon).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.toolbar_title).visibility)
    }

    @Test
    fun cardsOpenTheirDetailAndShowAllOpensTheSectionsGrid() {
        val home = signedInHome()
        val (movies, series) = home.rows().takeLast(2)
        series.card(0).performClick()
        assertEquals(SeriesDetailActivity::class.java.name, home.openedClass())
        movies.card(0).performClick()
        assertEquals(MovieDetailActivity::class.java.name, home.openedClass())

        movies.findViewById<View>(R.id.showAllButton).performClick()
        val grid = next(home) as GridActivity
        val gridWidget = grid.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { gridWidget.adapter!!.itemCount > 0 }
        assertEquals(30, gridWidget.adapter!!.itemCount)
        assertEquals("Movies", grid.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
