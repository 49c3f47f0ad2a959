/* Stand-in for ExoPlayer 2.7.3: a selection of tracks, and the factory a track selector makes them with. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
