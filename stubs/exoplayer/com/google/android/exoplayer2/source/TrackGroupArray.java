/* Stand-in for ExoPlayer 2.7.3: the track groups of the media. The stand-in decodes nothing, so media has none. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;

    private TrackGroupArray() {}
}
