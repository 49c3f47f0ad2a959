/* Stand-in for ExoPlayer 2.7.3: timed metadata of a stream. The stand-in reads no metadata. */
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
