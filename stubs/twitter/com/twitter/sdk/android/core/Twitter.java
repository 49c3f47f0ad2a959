/* Stand-in for Twitter Kit 3.3.0 (twitter-core): keeps the configuration the app initialises it with. */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
