/*
 * Callback for a long press on a single bottom bar tab.
 */
package com.dalvirel.maubottombar

interface OnTabLongClickListener {
    fun onTabLongClicked(tab: BottomBarTab)
}
