/*
 * Horizontal layout manager for ImageAdapter's nested row that holds right-arrow focus on the
 * row's last item.
 */
package com.renvovia.voyo.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

class ImageAdapterLayoutManager(context: Context, val adapter: ImageAdapter): LinearLayoutManager(context, HORIZONTAL, false) {
    /**
     * The last index comes from the outer adapter's payloads, the same list given to the child
     * adapter. With 8 payloads, FOCUS_RIGHT on position 7 returns the focused view, so focus stays
     * where it is.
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
