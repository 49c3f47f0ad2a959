/*
 * A linear layout manager, horizontal by default, that brings a target item to the middle. Smooth
 * scrolls use a scroller that centres the item's view, while instant scrolls place the item at
 * offsetToCenter.
 */
package com.dalvirel.maurangecarousel

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

internal class CenterLayoutManager @JvmOverloads constructor(context: Context, orientation: Int = LinearLayoutManager.HORIZONTAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

  /**
   * Pixel offset from the start edge used by scrollToPosition; 0 puts the item at the start.
   */
  var offsetToCenter = 0


  override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
    val smoothScroller = CenterSmoothScroller(recyclerView.context)
    smoothScroller.targetPosition = position
    startSmoothScroll(smoothScroller)
  }

  override fun scrollToPosition(position: Int) {
    super.scrollToPositionWithOffset(position , offsetToCenter)
  }


  private class CenterSmoothScroller internal constructor(context: Context) : LinearSmoothScroller(context) {

    // Scrolls so that the view's center lands on the box's center
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
      // With box 0..1000 and view 1200..1300, 500 - 1250 gives -750, the distance that moves the
      // view's centre from 1250 to 500.
      return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }

  }
}
