/*
 * Signs a user in through the Twitter SDK. login initializes the SDK with the keys from the config
 * and starts authorization on the fragment's activity. On success the session becomes a user that
 * is stored and reported; a failure reaches the callback as an MLoginException. onActivityResult
 * passes results to the auth client created by login. signup does nothing and logout returns
 * false.
 */
package com.dalvirel.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dalvirel.login.users.MTwitterUser;
import com.dalvirel.login.util.MLoginException;
import com.dalvirel.login.util.UserUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLogin extends MLogin {
  /**
   * Created in login and needed again in onActivityResult; it stays null until login has run.
   */
  private TwitterAuthClient mAuthClient;

  @Override
  public void login(@NonNull final MLoginConfig config) {
    // The SDK is initialized again on every login call, with debug output turned on.
    Twitter.initialize(
      new TwitterConfig.Builder(config.getFragment().getActivity())
        .twitterAuthConfig(new TwitterAuthConfig(config.getTwitterApiKey(), config.getTwitterSecretKey()))
        .debug(true).build());

    mAuthClient = new TwitterAuthClient();
    mAuthClient.authorize(config.getFragment().getActivity(), new Callback<TwitterSession>() {
      @Override
      public void success(Result<TwitterSession> result) {
        MTwitterUser user = UserUtil.populateTwitterUser(result.data);
        UserSessionManager.setUserSession(config.getFragment(), user);
        config.getCallback().onLoginSuccess(user);
      }

      @Override
      public void failure(TwitterException exception) {
        // Only the message of the Twitter exception is passed on; the exception itself is not
        // attached as the cause.
        config.getCallback().onLoginFailure(new MLoginException(exception.getMessage(), LoginType.Twitter));
      }
    });
  }

  @Override
  public void signup(MLoginConfig config) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data, MLoginConfig config) {
    // Results that arrive before any login call are ignored.
    if (mAuthClient != null) {
      mAuthClient.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean logout(Context context) {
    return false;
  }
}
