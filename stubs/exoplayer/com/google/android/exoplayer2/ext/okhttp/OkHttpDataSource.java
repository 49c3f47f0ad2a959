/* Stand-in for ExoPlayer 2.7.3 (extension-okhttp): an HttpDataSource over an OkHttp Call.Factory. */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpDataSource implements HttpDataSource {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;
    private final Map<String, String> requestProperties = new HashMap<>();
    private Response response;
    private InputStream stream;

    public OkHttpDataSource(Call.Factory callFactory, String userAgent, TransferListener<? super DataSource> listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Position and length are not read, so no Range header is sent; ExoPlayer's source
        // requests the spec's byte range.
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            request.header(property.getKey(), property.getValue());
        }
        request.header("User-Agent", userAgent);
        if (dataSpec.postBody != null) {
            request.post(RequestBody.create(null, dataSpec.postBody));
        }
        // Connection errors surface as plain IOExceptions; ExoPlayer's source wraps them in
        // HttpDataSourceException.
        response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new InvalidResponseCodeException(response.code(), dataSpec);
        }
        stream = response.body().byteStream();
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        return response.body().contentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = stream.read(buffer, offset, readLength);
        if (read > 0 && listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public void close() {
        if (stream != null) {
            response.close();
            stream = null;
            if (listener != null) {
                listener.onTransferEnd(this);
            }
        }
    }
}
