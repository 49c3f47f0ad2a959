/* Stand-in for ExoPlayer 2.7.3 (generic up to 2.8): told of each transfer a data source makes. */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
