/* Stand-in for ExoPlayer 2.7.3: sends a DRM key request to a licence server and returns its response. The stand-in's
 * device is always provisioned, so provisioning requests are never made. */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface MediaDrmCallback {
    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
