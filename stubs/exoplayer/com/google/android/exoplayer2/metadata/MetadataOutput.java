/* Stand-in for ExoPlayer 2.7.3: receives timed metadata. */
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
