/*
 * Focus handler shared by two views of ChannelsFragment: kind 0 sits on the fragment's root view
 * and kind 1 on channelConstraint. When the root gains focus it marks page 1 and schedules a
 * delayed move of focus onto channelConstraint. When channelConstraint gains focus it marks page 1
 * and passes focus down to a channel row. Losing focus changes nothing in either kind.
 */
package channels;

import android.view.View;
import android.view.ViewGroup;

public final class ChannelsFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ChannelsFragment fragment;

    public ChannelsFocusListener(ChannelsFragment channelsFragment, int kind) {
        this.kind = kind;
        this.fragment = channelsFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        final ChannelsFragment channelsFragment = this.fragment;
        switch (this.kind) {
            case 0:
                if (hasFocus) {
                    channelsFragment.sharedViewModel.setPageIndex(1);
                    // Cancelling the earlier runnable first stops repeated focus gains from
                    // queuing several focus moves, so only the latest one runs, 500 ms after the
                    // last gain.
                    channelsFragment.handler.removeCallbacks(channelsFragment.focusRunnable);
                    // The new runnable is stored on the fragment so onDestroy can cancel it.
                    channelsFragment.focusRunnable = new ChannelsFocusRunnable(channelsFragment, 0);
                    channelsFragment.handler.postDelayed(channelsFragment.focusRunnable, 500L);
                    return;
                }
                channelsFragment.getClass();
                return;
            default:
                if (hasFocus) {
                    // Lets the rows take focus ahead of the container.
                    channelsFragment.channelConstraint.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    // Both ways into the channel page report page index 1, so the shared view
                    // model sees the same value whichever of the two views got focus.
                    channelsFragment.sharedViewModel.setPageIndex(1);
                    if (channelsFragment.channelRecycler.getChildCount() > 0) {
                        int selectedPosition = channelsFragment.selectedPosition;
                        // selectedPosition is an adapter position, so its row is looked up by
                        // position. If it is -1 or its row is not attached, the first child gets
                        // focus. With no children the recycler itself takes focus.
                        View selectedRow = selectedPosition != -1 ? channelsFragment.channelRecycler.getLayoutManager().findViewByPosition(selectedPosition) : null;
                        if (selectedRow != null) {
                            selectedRow.requestFocus();
                            return;
                        } else {
                            channelsFragment.channelRecycler.getChildAt(0).requestFocus();
                            return;
                        }
                    }
                    channelsFragment.channelRecycler.requestFocus();
                    return;
                }
                channelsFragment.getClass();
                return;
        }
    }
}
