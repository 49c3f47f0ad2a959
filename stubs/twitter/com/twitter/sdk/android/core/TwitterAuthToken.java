/* Stand-in for Twitter Kit 3.3.0 (twitter-core): the access token of a TwitterSession. */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }
}
