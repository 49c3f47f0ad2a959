/* Stand-in for ExoPlayer 2.7.3: the type of a buffering policy handed to ExoPlayerFactory. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
