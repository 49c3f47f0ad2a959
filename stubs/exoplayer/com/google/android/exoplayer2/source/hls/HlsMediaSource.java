/* Stand-in for ExoPlayer 2.7.3 (library-hls): an HLS media playlist. The stand-in sums its #EXTINF segment durations;
 * a playlist without #EXT-X-ENDLIST is live. Segments and AES-128 keys are not loaded, since nothing is decoded. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource extends BaseMediaSource {
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    @Override
    protected Manifest parse(String playlist) throws ParserException {
        if (!playlist.trim().startsWith("#EXTM3U")) {
            throw new ParserException("Not an HLS playlist");
        }
        double seconds = 0;
        Matcher segment = EXTINF.matcher(playlist);
        while (segment.find()) {
            seconds += Double.parseDouble(segment.group(1));
        }
        // A master playlist lists variants instead of segments; the stub fetches no variant, so it
        // reports an unset duration, where the library loads a media playlist.
        long durationMs = playlist.contains("#EXT-X-ENDLIST") ? Math.round(seconds * 1000) : C.TIME_UNSET;
        return new Manifest(durationMs, Collections.emptyMap());
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }
}
