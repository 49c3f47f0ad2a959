/* Stand-in for ExoPlayer 2.7.3: gets keys for one scheme: the device's key request goes through the callback to the
 * licence server and the response goes back to the device; a failure is posted to the event listener. */
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    private final UUID uuid;
    private final ExoMediaDrm<T> mediaDrm;
    private final MediaDrmCallback callback;
    private final Handler eventHandler;
    private final DefaultDrmSessionEventListener eventListener;

    /** The optional key request parameters are not read: the stand-in's key request carries the init data only. */
    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            DefaultDrmSessionEventListener eventListener) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public UUID getUuid() {
        return uuid;
    }

    public MediaDrmCallback getCallback() {
        return callback;
    }

    @Override
    public void acquireKeys(Map<UUID, byte[]> schemeData) throws Exception {
        try {
            byte[] initData = schemeData.get(uuid);
            if (initData == null) {
                throw new IllegalStateException("The media is not protected with " + uuid);
            }
            mediaDrm.provideKeyResponse(callback.executeKeyRequest(uuid, mediaDrm.getKeyRequest(initData)));
        } catch (Exception e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onDrmSessionManagerError(e));
            }
            throw e;
        }
    }
}
