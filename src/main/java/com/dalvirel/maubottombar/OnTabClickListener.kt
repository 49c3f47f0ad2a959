package com.dalvirel.maubottombar

/**
 * Invoked on every tab click, after any selection change the bar made.
 */
interface OnTabClickListener {

    /**
     * @param tab The tab that was clicked.
     */
    fun onTabClicked(tab: BottomBarTab)

}
