/* Stand-in for ExoPlayer 2.7.3: told on the event handler when getting the keys of protected media fails. */
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    void onDrmSessionManagerError(Exception e);
}
