/*
 * Robolectric tests of the two BottomBar kinds built from the bottombar_filter_tabs XML.
 * MultiBottomBar toggles each tab independently, and SingleBottomBar keeps one tab selected. With
 * bb_selectOnClick false, SingleBottomBar only reports clicks. Each bar is hosted through host,
 * which also records every clicked tab id. A last test reads an unset drawable attribute through
 * BottomBarAttrsParser.
 */
package com.dalvirel.maubottombar

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BottomBarTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tabsXml = Robolectric.buildAttributeSet().addAttribute(R.attr.bb_tabXmlResource, "@xml/bottombar_filter_tabs").build()
    /**
     * Ids of the tabs passed to onTabClicked, in click order.
     */
    private val clicked = mutableListOf<Int>()

    /**
     * Lays the bar out in the activity and runs pending main-looper work before attaching the
     * click recorder.
     */
    private fun <T : BottomBar> host(bar: T): T {
        activity.setContentView(LinearLayout(activity).apply { addView(bar) })
        shadowOf(Looper.getMainLooper()).idle()
        bar.setOnTabClickedListener(object : OnTabClickListener {
            override fun onTabClicked(tab: BottomBarTab) { clicked += tab.id }
        })
        return bar
    }

    /**
     * Selection state of each tab, in tab order.
     */
    private fun BottomBar.selected() = getCurrentTabs().map { it.isSelected }

    @Test
    fun multiBottomBarTogglesEachTabOnItsOwn() {
        val bar = host(MultiBottomBar(activity, tabsXml))
        // A multi bar starts with no tab selected.
        assertEquals(listOf(false, false, false), bar.selected())
        bar.getCurrentTabs()[0].performClick()
        bar.getCurrentTabs()[2].performClick()
        assertEquals(listOf(true, false, true), bar.selected())
        bar.getCurrentTabs()[0].performClick()
        assertEquals(listOf(false, false, true), bar.selected())
        // Every click is reported, including the one that deselects tab 0.
        assertEquals(listOf(R.id.action_sort, R.id.action_year, R.id.action_sort), clicked)
        // FilterGridFragment settles a tab from its dialog's answer
        bar.deselectTab(bar.getCurrentTabs()[2].indexInTabContainer, true)
        assertEquals(listOf(false, false, false), bar.selected())
    }

    @Test
    fun singleBottomBarKeepsOneTab() {
        val bar = host(SingleBottomBar(activity, tabsXml))
        // Before any click the current tab id reads 0.
        assertEquals(0, bar.getCurrentTabId())
        bar.getCurrentTabs()[0].performClick()
        bar.getCurrentTabs()[1].performClick()
        bar.getCurrentTabs()[1].performClick()
        // Clicking tab 1 moved the selection off tab 0, and clicking it again kept it selected.
        assertEquals(listOf(false, true, false), bar.selected())
        assertEquals(R.id.action_genre, bar.getCurrentTabId())
        // Each click is reported, including the repeat on the already selected tab.
        assertEquals(listOf(R.id.action_sort, R.id.action_genre, R.id.action_genre), clicked)
    }

    @Test
    fun singleBottomBarWithoutSelectOnClickOnlyReportsTheClick() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bb_tabXmlResource, "@xml/bottombar_filter_tabs")
                .addAttribute(R.attr.bb_selectOnClick, "false").build()
        val bar = host(SingleBottomBar(activity, attrs))
        bar.getCurrentTabs()[1].performClick()
        // The click is reported, but no tab becomes selected and the current id stays 0.
        assertEquals(listOf(false, false, false), bar.selected())
        assertEquals(0, bar.getCurrentTabId())
        assertEquals(listOf(R.id.action_genre), clicked)
    }

    @Test
    fun unsetDrawableAttributeReadsAsNull() {
        // With null attrs, the drawable lookup returns null rather than failing.
        assertNull(BottomBarAttrsParser(activity, null).getStyleDrawable(R.styleable.BottomBar, R.styleable.BottomBar_bb_tabXmlResource))
    }
}
