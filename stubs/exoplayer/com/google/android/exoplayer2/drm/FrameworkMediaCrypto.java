/* Stand-in for ExoPlayer 2.7.3: the crypto object of the platform's DRM, the type the DRM session managers are made for. */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
    private FrameworkMediaCrypto() {}
}
