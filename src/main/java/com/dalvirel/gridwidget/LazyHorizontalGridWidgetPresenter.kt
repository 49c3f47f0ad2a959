/*
 * Same binding, only with the layout GridWidget uses for horizontal grids.
 */
package com.dalvirel.gridwidget

class LazyHorizontalGridWidgetPresenter : LazyGridWidgetPresenter() {

    override fun getViewHolderLayout(viewType: Int): Int = R.layout.item_grid_lazy_horizontal
}
