/* Stand-in for ExoPlayer 2.7.3 (library-dash): loads DASH segments. The stand-in decodes nothing and loads no segment. */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {}

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {}
    }
}
