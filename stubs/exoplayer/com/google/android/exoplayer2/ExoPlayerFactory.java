/* Stand-in for ExoPlayer 2.7.3: builds the plain SimpleExoPlayer stand-in. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    /** The stand-in selects no tracks and buffers nothing, so only the renderers factory (its DRM manager) is used. */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
            LoadControl loadControl) {
        return new SimpleExoPlayer(renderersFactory);
    }
}
