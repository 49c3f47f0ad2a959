/*
 * Robolectric tests of ExpandableListWidget driven through its public API as a host would. A click
 * on a header with no items reports onHeaderClickWithNoData and stays collapsed. setItemsAndExpand
 * then shows the items, and a second click collapses again. Another test checks that setting
 * headerView to null empties the header container.
 */
package com.dalvirel.expandablelist

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dalvirel.gridwidget.TitlePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpandableListWidgetTest {

    @Test
    fun headerAsksForItemsThenExpandsAndCollapsesWithThem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts collapsed with a 300 ms animation, which the one-second settle below outlasts.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ew_expanded, "false").addAttribute(R.attr.ew_duration, "300").build()
        val widget = ExpandableListWidget(activity, attrs)
        activity.setContentView(widget)
        val events = mutableListOf<String>()
        // as EpisodesWidget: a presenter for the items and a listener on the header
        widget.presenter = TitlePresenter()
        widget.headerListener = object : ExpandableListWidget.EventListener {
            // Repeated callbacks from one animation are recorded once, so the list shows each
            // transition a single time.
            override fun onCollapsing() { if (events.lastOrNull() != "collapsing") events += "collapsing" }
            override fun onExpanding() { if (events.lastOrNull() != "expanding") events += "expanding" }
            override fun onHeaderClickWithNoData() { events += "no data" }
        }
        val header = widget.findViewById<View>(R.id.header_container)
        val container = widget.findViewById<View>(R.id.expandable_list_container)
        // Advances the main looper clock by one second so running animations finish.
        fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        header.performClick()
        settle()
        assertEquals(listOf("no data"), events)
        assertEquals(false, widget.isExpanded)
        // Collapsed means the container's height is 0.
        assertEquals(0, container.height)

        widget.setItemsAndExpand(listOf("episode 1", "episode 2"))
        settle()
        assertEquals(true, widget.isExpanded)
        // Two items give two RecyclerView children once laid out.
        assertEquals(2, widget.findViewById<RecyclerView>(R.id.recyclerView).childCount)
        assertTrue(container.height > 0)

        header.performClick()
        settle()
        assertEquals(false, widget.isExpanded)
        assertEquals(0, container.height)
        // The click with no data added no expanding event; the expansion and the collapse each
        // appear once.
        assertEquals(listOf("no data", "expanding", "collapsing"), events)
    }

    @Test
    fun headerViewCanBeRemoved() {
        val widget = ExpandableListWidget(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        widget.headerView = View(widget.context)
        widget.headerView = null
        // Clearing the header after setting one must leave the container with no children.
        assertEquals(0, widget.findViewById<ViewGroup>(R.id.header_container).childCount)
    }
}
