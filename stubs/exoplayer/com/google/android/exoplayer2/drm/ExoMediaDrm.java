/* Stand-in for ExoPlayer 2.7.3: the device's DRM: it makes key requests for init data and takes licence responses. */
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T> {
    KeyRequest getKeyRequest(byte[] initData);

    void provideKeyResponse(byte[] response) throws Exception;

    final class KeyRequest {
        private final byte[] data;
        private final String defaultUrl;

        public KeyRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        /** The licence URL the media names, or "" when it names none. */
        public String getDefaultUrl() {
            return defaultUrl;
        }
    }
}
