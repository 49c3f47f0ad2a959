/* Stand-in for ExoPlayer 2.7.3 (library-dash): a DASH manifest (MPD). The stand-in reads the MPD's
 * mediaPresentationDuration (none: live) and each <ContentProtection schemeIdUri="urn:uuid:..."> with its optional
 * <cenc:pssh> (base64) as the DRM init data. */
package com.google.android.exoplayer2.source.dash;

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

public final class DashMediaSource extends BaseMediaSource {
    private static final Pattern DURATION = Pattern.compile("mediaPresentationDuration=\"([^\"]+)\"");
    /**
     * Years, months and a minus sign are rejected here, but ExoPlayer's parser accepts them.
     */
    private static final Pattern XS_DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");
    /**
     * Regular expressions take the place of ExoPlayer's XML parser, so ContentProtection text
     * inside XML comments is matched too.
     */
    private static final Pattern PROTECTION = Pattern.compile(
            "<ContentProtection[^>]*?schemeIdUri=\"urn:uuid:([0-9a-fA-F-]{36})\"[^>]*?(?:/>|>(.*?)</ContentProtection>)",
            Pattern.DOTALL);
    private static final Pattern PSSH = Pattern.compile("<cenc:pssh>([^<]*)</cenc:pssh>");

    private DashMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        super(uri, manifestDataSourceFactory);
    }

    @Override
    protected Manifest parse(String mpd) throws ParserException {
        if (!mpd.contains("<MPD")) {
            throw new ParserException("Not a DASH manifest");
        }
        Matcher duration = DURATION.matcher(mpd);
        long durationMs = duration.find() ? parseXsDuration(duration.group(1)) : C.TIME_UNSET;
        Map<UUID, byte[]> schemeData = new HashMap<>();
        Matcher protection = PROTECTION.matcher(mpd);
        while (protection.find()) {
            Matcher pssh = PSSH.matcher(protection.group(2) == null ? "" : protection.group(2));
            schemeData.put(UUID.fromString(protection.group(1)),
                    pssh.find() ? Base64.decode(pssh.group(1).trim(), Base64.DEFAULT) : new byte[0]);
        }
        return new Manifest(durationMs, schemeData);
    }

    /** An xs:duration in days, hours, minutes and seconds, e.g. PT1H30M5.5S. */
    private static long parseXsDuration(String value) throws ParserException {
        Matcher m = XS_DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new ParserException("Bad mediaPresentationDuration: " + value);
        }
        double seconds = m.group(4) == null ? 0 : Double.parseDouble(m.group(4));
        long minutes = ((group(m, 1) * 24) + group(m, 2)) * 60 + group(m, 3);
        return minutes * 60_000 + Math.round(seconds * 1000);
    }

    private static long group(Matcher m, int group) {
        return m.group(group) == null ? 0 : Long.parseLong(m.group(group));
    }

    public static final class Factory {
        private final DataSource.Factory manifestDataSourceFactory;

        /** The chunk source would load the segments, which the stand-in does not; the manifest factory loads the MPD. */
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri, manifestDataSourceFactory);
        }
    }
}
