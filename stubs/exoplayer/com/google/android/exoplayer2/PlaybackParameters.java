/* Stand-in for ExoPlayer 2.7.3: playback speed and pitch. The stand-in's position advances at the speed. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
