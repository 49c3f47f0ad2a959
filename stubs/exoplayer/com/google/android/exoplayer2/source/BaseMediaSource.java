/* Stand-in for ExoPlayer 2.7.3: the part of the stand-in's media sources that loads what the URI serves. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public abstract class BaseMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public Manifest load() throws IOException {
        // Reads all the URI serves at once as UTF-8 text; ExoPlayer's sources load media in
        // chunks.
        byte[] data = Util.readFully(dataSourceFactory.createDataSource(), new DataSpec(uri));
        return parse(new String(data, StandardCharsets.UTF_8));
    }

    protected abstract Manifest parse(String manifest) throws IOException;
}
