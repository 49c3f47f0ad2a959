/* Stand-in for ExoPlayer 2.7.3: the audio output's capabilities. The stand-in plays no audio and reports none. */
package com.google.android.exoplayer2.audio;

public final class AudioCapabilities {
}
