/* Stand-in for ExoPlayer 2.7.3: the type of a track selector handed to ExoPlayerFactory. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
