/* Stand-in for ExoPlayer 2.7.3: a data source over HTTP, with request headers; its factories keep the user agent and
 * the transfer listener each source they make reports to. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {
    void setRequestProperty(String name, String value);

    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }

    abstract class BaseFactory implements Factory {
        protected final String userAgent;
        protected final TransferListener<? super DataSource> listener;

        protected BaseFactory(String userAgent, TransferListener<? super DataSource> listener) {
            this.userAgent = userAgent;
            this.listener = listener;
        }

        public String getUserAgent() {
            return userAgent;
        }
    }

    /** The server answered with a status outside 2xx. */
    final class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
            super("Response code: " + responseCode + " for " + dataSpec.uri);
            this.responseCode = responseCode;
        }
    }
}
