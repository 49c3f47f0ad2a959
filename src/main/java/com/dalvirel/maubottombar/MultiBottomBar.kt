/*
 * Provides a bottom bar in which any number of tabs can be selected at once, and a click toggles a
 * tab instead of moving a single selection. Selection lives in indexSelectionMap, keyed by a tab's
 * indexInTabContainer. selectTab adds a true entry and deselectTab removes the key, so the keys
 * are exactly the selected tabs. Saving writes those keys into a Bundle that also wraps the
 * superclass state. Restoring reselects them without animation before passing the unwrapped state
 * up.
 */
package com.dalvirel.maubottombar

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.VisibleForTesting
import android.util.AttributeSet

class MultiBottomBar : BottomBar {

    private val indexSelectionMap = mutableMapOf<Int, Boolean>()
    private val STATE_CURRENT_SELECTED_TAB = "STATE_CURRENT_SELECTED_TAB"

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The superclass state is nested under the key "superstate", so onRestoreInstanceState can
     * recognise this Bundle and unwrap it.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = saveState()
        bundle.putParcelable("superstate", super.onSaveInstanceState())
        return bundle
    }

    @VisibleForTesting
    internal fun saveState(): Bundle {
        val bundle = Bundle()
        bundle.putIntArray(STATE_CURRENT_SELECTED_TAB, indexSelectionMap.keys.toIntArray())
        return bundle
    }

    /**
     * Only a Bundle is treated as this class's saved state; any other Parcelable goes to the
     * superclass unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        var stateNew = state
        if (stateNew is Bundle) {
            restoreState(stateNew)
            stateNew = stateNew.getParcelable<Parcelable>("superstate")
        }

        super.onRestoreInstanceState(stateNew)
    }

    @VisibleForTesting
    internal fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            setComingFromRestoredState(true)

            // Each saved index is reselected with animate false, so restored tabs appear selected
            // without a transition.
            val selectedTabIndices = savedInstanceState.getIntArray(STATE_CURRENT_SELECTED_TAB)
            for (i in selectedTabIndices.indices) {
                selectTab(selectedTabIndices[i], false)
            }
        }
    }

    /**
     * With selectOnClick true, the clicked tab flips state with animation; with it false nothing
     * changes, but the listener is still called.
     */
    override fun handleClick(bottomBarTab: BottomBarTab, selectOnClick: Boolean) {
        if (selectOnClick) {
            toggleTab(bottomBarTab, selectOnClick)
        }
        onTabClickedListener?.onTabClicked(bottomBarTab)
    }

    override fun checkSelection(bottomBarTab: BottomBarTab) = isTabAtIndexSelected(bottomBarTab.indexInTabContainer)

    override val bottomBarType: BottomBarTab.Type
        get() = BottomBarTab.Type.SIDE

    /**
     * Toggles the tab for the given tab
     *
     * @return true if newly selected, false if newly deselected
     */
    fun toggleTab(target: BottomBarTab, animate: Boolean): Boolean {
        val index = target.indexInTabContainer
        // Example: if tab 2 is selected, its key is present, so this call deselects it and returns
        // false; a second call selects it again.
        if (!isTabAtIndexSelected(index)) {
            selectTab(index, animate)
            return true
        } else {
            deselectTab(index, animate)
            return false
        }
    }

    /**
     * Tells you if a tab is selected already or not.
     *
     * @param index of tab.
     * @return if the given tab is selected or not.
     */
    private fun isTabAtIndexSelected(index: Int) = indexSelectionMap != null
            && !indexSelectionMap.isEmpty()
            && indexSelectionMap.containsKey(index)
            && indexSelectionMap[index] ?: false

    fun selectTab(index: Int, animate: Boolean) {
        // The index picks a position in getCurrentTabs(), while the map is keyed by the tab's own
        // indexInTabContainer.
        val tab = getCurrentTabs()[index]
        indexSelectionMap[tab.indexInTabContainer] = true
        tab.select(animate)
    }

    fun deselectTab(index: Int, animate: Boolean) {
        val tab = getCurrentTabs()[index]
        indexSelectionMap.remove(tab.indexInTabContainer)
        tab.deselect(animate)
    }

    /**
     * Toggles the tab for the given tab
     *
     * @return true if newly selected, false if newly deselected
     */
    fun toggleTab(index: Int, animate: Boolean): Boolean {
        return toggleTab(getCurrentTabs()[index], animate)
    }
}
