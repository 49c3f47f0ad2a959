/* Stand-in for ExoPlayer 2.7.3: the track selections of the renderers. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        length = trackSelections.length;
    }
}
