/* Stand-in for ExoPlayer 2.7.3: the default buffering policy. The stand-in buffers no media, so there is nothing to decide. */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
