/* Stand-in for ExoPlayer 2.7.3 (extension-okhttp): makes OkHttpDataSources that share the given Call.Factory. */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
            TransferListener<? super DataSource> listener) {
        super(userAgent, listener);
        this.callFactory = callFactory;
    }

    public Call.Factory getCallFactory() {
        return callFactory;
    }

    /**
     * Sources made here get no factory-wide default request properties, unlike ExoPlayer, whose
     * BaseFactory applies them to each source.
     */
    @Override
    public HttpDataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent, listener);
    }
}
