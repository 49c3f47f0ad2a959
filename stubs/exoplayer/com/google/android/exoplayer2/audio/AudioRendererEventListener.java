/* Stand-in for ExoPlayer 2.7.3: the audio renderer's debug events. The stand-in has no audio renderer, so it sends none. */
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
