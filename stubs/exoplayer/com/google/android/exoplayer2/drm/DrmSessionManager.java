/* Stand-in for ExoPlayer 2.7.3: gets the keys that protected media needs before it plays. */
package com.google.android.exoplayer2.drm;

import java.util.Map;
import java.util.UUID;

public interface DrmSessionManager<T> {
    /** Called on the player's loader thread with the media's schemes and init data; throws when no keys can be had. */
    void acquireKeys(Map<UUID, byte[]> schemeData) throws Exception;
}
