/*
 * Provides a bottom bar with at most one selected tab, tracked by its position in
 * selectedTabIndex. A click on another tab deselects the old one and selects the new one.
 */
package com.dalvirel.maubottombar

import android.content.Context
import android.support.annotation.IdRes
import android.util.AttributeSet

class SingleBottomBar : BottomBar {
    private var selectedTabIndex = 0

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Overrides the initializer with -1, meaning no tab is selected, so a first click even on tab
     * 0 counts as a change.
     */
    init {
        selectedTabIndex = -1
    }

    override fun handleClick(bottomBarTab: BottomBarTab, selectOnClick: Boolean) {
        val newPosition = bottomBarTab.indexInTabContainer
        // Clicking the already selected tab, or any tab when selectOnClick is false, changes
        // nothing, but the listener is still notified.
        if (selectOnClick && this.selectedTabIndex != newPosition) {
            updateSelectedTab(newPosition, selectOnClick)
        }

        onTabClickedListener?.onTabClicked(bottomBarTab)
    }

    override fun checkSelection(bottomBarTab: BottomBarTab) = bottomBarTab.indexInTabContainer == selectedTabIndex

    val currentTab: BottomBarTab?
        get() = getTabAtPosition(selectedTabIndex)

    @IdRes
    fun getCurrentTabId(): Int {
        // Returns 0 when no current tab is found.
        return currentTab?.id ?: 0
    }

    private fun updateSelectedTab(newPosition: Int, animate: Boolean) {
        val newTab = getTabAtPosition(newPosition)
        if (newTab != null) {
            val oldTab = currentTab
            // Tabs are redrawn only when animate is true, but the index is stored whenever the
            // target tab exists. A position with no tab leaves the selection as it was.
            if (animate && oldTab != null) {
                oldTab.deselect(animate)
            }
            if (animate) {
                newTab.select(animate)
            }
            this.selectedTabIndex = newPosition
        }
    }
}
