/* Stand-in for ExoPlayer 2.7.3: the format of a rendered video or audio track. */
package com.google.android.exoplayer2;

/**
 * Six fields only; ExoPlayer's Format also has bitrate and frameRate.
 */
public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;

    public Format(String id, String sampleMimeType, int width, int height, int channelCount, int sampleRate) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }
}
