/* Stand-in for Twitter Kit 3.3.0 (twitter-core): a failed Twitter call. */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
