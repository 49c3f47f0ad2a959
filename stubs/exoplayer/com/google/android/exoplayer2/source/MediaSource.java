/* Stand-in for ExoPlayer 2.7.3: media the player is prepared with. The stand-in loads what the URI serves and reads from
 * it only the duration and the DRM schemes (with their init data) that protect the media. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public interface MediaSource {
    Uri getUri();

    DataSource.Factory getDataSourceFactory();

    /** Loads the media's manifest; called on the player's loader thread. */
    Manifest load() throws IOException;

    final class Manifest {
        /** C.TIME_UNSET for live media or media whose length the stand-in cannot read. */
        public final long durationMs;
        /** DRM scheme UUID to init data (empty when the manifest gives none); empty for clear media. */
        public final Map<UUID, byte[]> schemeData;

        public Manifest(long durationMs, Map<UUID, byte[]> schemeData) {
            this.durationMs = durationMs;
            this.schemeData = schemeData;
        }
    }
}
