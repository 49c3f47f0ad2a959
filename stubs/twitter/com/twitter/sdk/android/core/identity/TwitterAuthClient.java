/*
 * Stand-in for Twitter Kit 3.3.0 (twitter-core): the sign-in client. There is no Twitter app or Twitter
 * sign-in page here, so no account is available to sign in with: authorize reports the failure at once,
 * as the real client does when the user has no account to sign in with, and starts no activity.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Authorize failed: no Twitter account is available."));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authorize starts no sign-in activity, so no result belongs to this client.
    }
}
