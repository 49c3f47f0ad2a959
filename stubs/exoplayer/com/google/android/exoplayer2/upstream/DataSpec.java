/* Stand-in for ExoPlayer 2.7.3: what a data source is to load: a URI, fetched with GET, or with POST when a body is given. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final byte[] postBody;

    public DataSpec(Uri uri) {
        this(uri, null);
    }

    public DataSpec(Uri uri, byte[] postBody) {
        this.uri = uri;
        this.postBody = postBody;
    }
}
