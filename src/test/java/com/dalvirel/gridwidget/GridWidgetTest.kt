/*
 * Defines TitlePresenter, a minimal GridWidgetPresenter that writes each string item into a title
 * view, and GridWidget tests that use it. One test wires the presenter and a load-more listener,
 * adds 30-item pages and scrolls. It checks the column count and that loadMore is asked once per
 * page with the page number and the item count so far. The other test checks the adapter's insert
 * notifications for appended items, and that clearing emptyView empties its container.
 */
package com.dalvirel.gridwidget

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A presenter as the app writes them: its own layout and holder, the item's text in the title. */
class TitlePresenter : GridWidgetPresenter {
    override fun getViewHolderLayout(viewType: Int) = R.layout.item_grid_lazy
    /**
     * One anonymous holder for every view type; fillViewHolderViews looks up its views itself.
     */
    override fun getViewHolderInstance(view: View, viewType: Int) = object : RecyclerView.ViewHolder(view) {}
    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        // Every item is cast to String, and the holder must not be null.
        holder!!.itemView.findViewById<TextView>(R.id.titleTextView).text = gridItem as String
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GridWidgetTest {
    /**
     * Page n holds items n*30 to n*30+29, e.g. page(1) is "item 30" to "item 59".
     */
    private fun page(n: Int) = (n * 30 until n * 30 + 30).map { "item $it" }

    /**
     * Titles of the children currently laid out, not of every item in the adapter.
     */
    private fun RecyclerView.titles() =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.titleTextView).text.toString() }

    @Test
    fun showsThePagesAndAsksForTheNextNearTheEnd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val grid = GridWidget(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "vertical").build())
        activity.setContentView(grid)
        val list = grid.findViewById<RecyclerView>(R.id.recyclerView)
        val asked = mutableListOf<Pair<Int, Int>>()
        // as GridFragment: presenter, paging, then each page delivered through addGridItems
        grid.setGridWidgetPresenter(TitlePresenter())
        grid.setLoadMoreListener(object : LoadMoreListener {
            override fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?) {
                asked += currentPage to totalItemCount
            }
        }, 5)
        grid.addGridItems(page(0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount) // 320dp: two 120dp columns
        assertEquals(listOf("item 0", "item 1"), list.titles().take(2))
        // A short scroll stays far from the end of 30 items, so nothing is asked.
        list.scrollBy(0, 1000)
        assertEquals(listOf<Pair<Int, Int>>(), asked)
        list.scrollBy(0, 100000)
        // The first request names page 1 with 30 items loaded.
        assertEquals(listOf(1 to 30), asked)
        // scrolling on while the page is on its way asks for nothing more
        list.scrollBy(0, -100)
        list.scrollBy(0, 100)
        assertEquals(listOf(1 to 30), asked)

        grid.addGridItems(page(1))
        shadowOf(Looper.getMainLooper()).idle()
        list.scrollBy(0, 100000)
        // After page 1 the last laid-out title is item 59, the 60th item.
        assertEquals("item 59", list.titles().last())
        // Reaching the end again asks for page 2 with 60 items.
        assertEquals(listOf(1 to 30, 2 to 60), asked)
    }

    @Test
    fun addedItemsAreInsertedAndTheEmptyViewCanBeRemoved() {
        val grid = GridWidget(Robolectric.buildActivity(Activity::class.java).setup().get())
        val inserted = mutableListOf<Pair<Int, Int>>()
        grid.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserted += start to count }
        })
        grid.setGridItems(page(0))
        grid.addGridItems(page(1))
        grid.addGridItem("item 60")
        // Only the appended ranges are reported as inserts: 30 items at position 30, then one at
        // 60. setGridItems reports no insert here.
        assertEquals(listOf(30 to 30, 60 to 1), inserted)

        grid.emptyView = TextView(grid.context)
        grid.emptyView = null
        // Setting emptyView to null removes the previous view from its container.
        assertEquals(0, grid.findViewById<FrameLayout>(R.id.emptyViewContainer).childCount)
    }
}
