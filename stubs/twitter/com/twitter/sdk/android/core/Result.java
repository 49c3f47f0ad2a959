/* Stand-in for Twitter Kit 3.3.0 (twitter-core): what a successful call hands its Callback. */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
