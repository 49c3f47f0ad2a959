/* Stand-in for ExoPlayer 2.7.3: the device's DRM. It supports Widevine, PlayReady and ClearKey; its key request carries
 * the media's init data as it is (a real CDM wraps it in a signed challenge), and it takes any non-empty licence. */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;
import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
    private FrameworkMediaDrm() {}

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (!C.WIDEVINE_UUID.equals(uuid) && !C.PLAYREADY_UUID.equals(uuid) && !C.CLEARKEY_UUID.equals(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new FrameworkMediaDrm();
    }

    @Override
    public KeyRequest getKeyRequest(byte[] initData) {
        return new KeyRequest(initData, "");
    }

    @Override
    public void provideKeyResponse(byte[] response) throws Exception {
        if (response == null || response.length == 0) {
            throw new IllegalStateException("The licence response holds no keys");
        }
    }
}
