/* Stand-in for ExoPlayer 2.7.3: posts key requests over HTTP to the licence URL (or to the URL the request names), with
 * the key request properties as headers. */
package com.google.android.exoplayer2.drm;

import android.net.Uri;
import android.text.TextUtils;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class HttpMediaDrmCallback implements MediaDrmCallback {
    private final String defaultLicenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        synchronized (keyRequestProperties) {
            keyRequestProperties.put(name, value);
        }
    }

    public String getLicenseUrl() {
        return defaultLicenseUrl;
    }

    public Map<String, String> getKeyRequestProperties() {
        synchronized (keyRequestProperties) {
            return new HashMap<>(keyRequestProperties);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = TextUtils.isEmpty(request.getDefaultUrl()) ? defaultLicenseUrl : request.getDefaultUrl();
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        // Sends application/octet-stream for every scheme; for PlayReady, ExoPlayer's callback
        // sends text/xml and a SOAPAction header instead.
        dataSource.setRequestProperty("Content-Type", "application/octet-stream");
        for (Map.Entry<String, String> property : getKeyRequestProperties().entrySet()) {
            dataSource.setRequestProperty(property.getKey(), property.getValue());
        }
        return Util.readFully(dataSource, new DataSpec(Uri.parse(url), request.getData()));
    }
}
