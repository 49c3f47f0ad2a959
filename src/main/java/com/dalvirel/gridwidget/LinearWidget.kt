/*
 * Lays grid items out in one row or one column. Subclasses RecyclerWidget with a
 * LinearLayoutManager that uses the orientation parsed from attributes and is not reversed, and
 * with an adapter built around LazyHorizontalGridWidgetPresenter.
 */
package com.dalvirel.gridwidget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class LinearWidget: RecyclerWidget {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun getGridAdapter(): GridAdapter {
        return GridAdapter(LazyHorizontalGridWidgetPresenter())
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, orientation, false)
    }
}
