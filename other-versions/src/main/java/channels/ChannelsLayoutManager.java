/*
 * Vertical list layout that traps D-pad focus at both ends: a focus move down from the last row or
 * up from the first row stays on the current view, and any other move is left to the default
 * search.
 */
package channels;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

class ChannelsLayoutManager extends LinearLayoutManager {
    /**
     * Only its size is read, to find the last position.
     */
    public final List items;

    public ChannelsLayoutManager(List items) {
        super(LinearLayoutManager.VERTICAL);
        this.items = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    @Nullable
    public final View onInterceptFocusSearch(@NonNull View view, int direction) {
        // Returning the focused view at the last or first item keeps focus from leaving the list.
        if ((direction == View.FOCUS_DOWN) && (getPosition(view) == items.size() - 1)) {
            return view;
        }
        if ((direction == View.FOCUS_UP) && (getPosition(view) == 0)) {
            return view;
        }
        return super.onInterceptFocusSearch(view, direction);
    }
}
