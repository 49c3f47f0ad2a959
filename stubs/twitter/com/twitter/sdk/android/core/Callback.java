/* Stand-in for Twitter Kit 3.3.0 (twitter-core): the outcome of a Twitter call. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
