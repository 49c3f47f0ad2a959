/* Stand-in for ExoPlayer 2.7.3: estimates the bandwidth from the transfers it is told of. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    /** Bits per second, or -1 before any transfer ended. */
    long getBitrateEstimate();
}
