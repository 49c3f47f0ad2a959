/* Stand-in for ExoPlayer 2.7.3: makes DefaultHttpDataSources. HttpURLConnection follows no redirect between http and
 * https, so allowCrossProtocolRedirects is not read. */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false);
    }

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener,
            int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        super(userAgent, listener);
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    @Override
    public HttpDataSource createDataSource() {
        // The library also copies its factory's default request properties into each source; this
        // stub keeps none.
        return new DefaultHttpDataSource(userAgent, listener, connectTimeoutMillis, readTimeoutMillis);
    }
}
