/* Stand-in for ExoPlayer 2.7.3: renderers with or without a DRM session manager; extension renderers are never used. */
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;

    public DefaultRenderersFactory(Context context) {
        this(context, null, EXTENSION_RENDERER_MODE_OFF);
    }

    /**
     * Ignores extensionRendererMode, which ExoPlayer's real class keeps to decide on extension
     * renderers.
     */
    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            int extensionRendererMode) {
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager() {
        return drmSessionManager;
    }
}
