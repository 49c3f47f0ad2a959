/* Stand-in for ExoPlayer 2.7.3: measures the bitrate of the last transfer that ended. */
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private long startMs;
    private long bytes;
    private long bitrateEstimate = -1;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        // Only this transfer counts; the library combines the samples of past transfers with a
        // sliding percentile.
        bitrateEstimate = bytes * 8000 / Math.max(1, SystemClock.elapsedRealtime() - startMs);
    }
}
