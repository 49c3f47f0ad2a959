/*
 * Delayed focus step posted by ChannelsFocusListener kind 0: both kinds move focus to
 * channelConstraint, which fires ChannelsFocusListener kind 1 and passes focus on to a channel
 * row.
 */
package channels;

public final class ChannelsFocusRunnable implements Runnable {
    public final int kind;
    public final ChannelsFragment fragment;

    public ChannelsFocusRunnable(ChannelsFragment channelsFragment, int kind) {
        this.kind = kind;
        this.fragment = channelsFragment;
    }

    @Override 
    public final void run() {
        switch (this.kind) {
            case 0:
                this.fragment.channelConstraint.requestFocus();
                return;
            default:
                this.fragment.channelConstraint.requestFocus();
                return;
        }
    }
}
