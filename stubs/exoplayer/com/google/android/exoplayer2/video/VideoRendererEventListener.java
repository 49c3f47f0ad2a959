/* Stand-in for ExoPlayer 2.7.3: the video renderer's debug events. The stand-in has no video renderer, so it sends none. */
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
