/* Stand-in for ExoPlayer 2.7.3: a selection that adapts to the measured bandwidth. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    private AdaptiveTrackSelection() {}

    /** The stand-in's media has no tracks to adapt between, so the factory makes no selections. */
    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {}
    }
}
