/*
 * Horizontal layout manager for ImageKidsAdapter's nested row that keeps right-arrow focus on the
 * last item.
 */
package com.renvovia.voyo.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

class ImageKidsAdapterLayoutManager(context: Context, val adapter: ImageKidsAdapter): LinearLayoutManager(context, HORIZONTAL, false) {
    /**
     * The row length comes from the outer adapter's payloads. With 5 payloads, FOCUS_RIGHT on
     * position 4 returns the focused view, so focus stays put.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {

        // Keep focus on the last item instead of leaving the row
        if (direction == View.FOCUS_RIGHT && getPosition(focused) == adapter.payloads.size - 1) {
            return focused
        }

        if (direction == View.FOCUS_LEFT && getPosition(focused) == 0) {
            return super.onInterceptFocusSearch(focused, direction)
        }

        return super.onInterceptFocusSearch(focused, direction)
    }
}
