/*
 * Drives one Facebook SDK sign-in per login call: it creates a fresh CallbackManager, registers a
 * result callback on the shared LoginManager and then starts the sign-in from the config's
 * fragment. The outcome only arrives once the host passes its activity result to onActivityResult,
 * which feeds that manager. The callback then either stores the session and reports success, or
 * reports a cancel or an error as an MLoginException.
 */
package com.dalvirel.login;

import android.content.Context;
import android.content.Intent;

import com.dalvirel.login.users.MUser;
import com.dalvirel.login.util.MLoginException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Signs in through the Facebook SDK with the config's read permissions; the session key is the
 * access token.
 */
public class FacebookLogin extends MLogin {
    /**
     * Null until the first login and replaced by each later one, so results that arrive before any
     * login are ignored.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void login(final MLoginConfig config) {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The session is stored before onLoginSuccess runs, so preferences read there
                // already hold the user.
                MUser user = new MUser(LoginType.Facebook, loginResult.getAccessToken().getToken());
                UserSessionManager.setUserSession(config.getFragment(), user);
                config.getCallback().onLoginSuccess(user);
            }

            @Override
            public void onCancel() {
                config.getCallback().onLoginFailure(new MLoginException("Facebook login cancelled", LoginType.Facebook));
            }

            @Override
            public void onError(FacebookException error) {
                config.getCallback().onLoginFailure(new MLoginException(error.getMessage(), error, LoginType.Facebook));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(config.getFragment(), config.getFacebookPermissions());
    }

    @Override
    public void signup(MLoginConfig config) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MLoginConfig config) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean logout(Context context) {
        LoginManager.getInstance().logOut();
        // Always true; logOut gives nothing to check.
        return true;
    }
}
