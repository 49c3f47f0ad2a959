/* Stand-in for ExoPlayer 2.7.3: what the player's renderers are built from. The stand-in renders nothing; it takes from the
 * factory only the DRM session manager that protected media needs. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public interface RenderersFactory {
    /** The manager that gets the keys of protected media, or null when the renderers play clear media only. */
    DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager();
}
