/* Stand-in for ExoPlayer 2.7.3 (library-smoothstreaming): a Smooth Streaming manifest. The stand-in reads the root's
 * Duration in TimeScale units (default 10,000,000 a second; 0 or IsLive="TRUE": live) and each
 * <ProtectionHeader SystemID="..."> with its base64 content as the DRM init data. */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.util.Base64;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SsMediaSource extends BaseMediaSource {
    private static final Pattern ROOT = Pattern.compile("<SmoothStreamingMedia[^>]*>");
    private static final Pattern DURATION = Pattern.compile("\\sDuration=\"(\\d+)\"");
    private static final Pattern TIME_SCALE = Pattern.compile("\\sTimeScale=\"(\\d+)\"");
    private static final Pattern PROTECTION = Pattern.compile(
            "<ProtectionHeader[^>]*SystemID=\"\\{?([0-9a-fA-F-]{36})\\}?\"[^>]*>([^<]*)</ProtectionHeader>");

    private SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        super(uri, manifestDataSourceFactory);
    }

    @Override
    protected Manifest parse(String manifest) throws ParserException {
        Matcher root = ROOT.matcher(manifest);
        if (!root.find()) {
            throw new ParserException("Not a Smooth Streaming manifest");
        }
        Matcher duration = DURATION.matcher(root.group());
        Matcher timeScale = TIME_SCALE.matcher(root.group());
        long units = duration.find() ? Long.parseLong(duration.group(1)) : 0;
        long unitsPerSecond = timeScale.find() ? Long.parseLong(timeScale.group(1)) : 10_000_000L;
        // Only the exact IsLive="TRUE" counts here; the library reads the attribute with
        // Boolean.parseBoolean, so any letter case marks a live stream.
        boolean live = units == 0 || root.group().contains("IsLive=\"TRUE\"");
        Map<UUID, byte[]> schemeData = new HashMap<>();
        Matcher protection = PROTECTION.matcher(manifest);
        while (protection.find()) {
            schemeData.put(UUID.fromString(protection.group(1)), Base64.decode(protection.group(2).trim(), Base64.DEFAULT));
        }
        return new Manifest(live ? C.TIME_UNSET : units * 1000 / unitsPerSecond, schemeData);
    }

    public static final class Factory {
        private final DataSource.Factory manifestDataSourceFactory;

        /**
         * The chunk source factory is ignored, since the stub loads no fragments; the library
         * makes its fragment loaders with it.
         */
        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri, manifestDataSourceFactory);
        }
    }
}
