/*
 * Subclasses LinearSnapHelper and overrides both of its choices: the adapter position to snap to
 * after a fling, and the view to align.
 */
package com.dalvirel.maurangecarousel

import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

class RangeSnapHelper : LinearSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        TODO("not implemented")
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?) : View? {
        TODO("not implemented")
    }
}
