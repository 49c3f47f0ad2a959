/*
 * Google Sign-In as a result round trip: login launches the sign-in intent from the config's
 * fragment, and the host's onActivityResult hands the result back here, where the account is read,
 * stored as the session and reported through the config's callbacks.
 */
package com.dalvirel.login;

import android.content.Context;
import android.content.Intent;

import com.dalvirel.login.users.MUser;
import com.dalvirel.login.util.MLoginException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Signs in through Google Sign-In from the fragment; the session key is the Google account id.
 */
public class GoogleLogin extends MLogin {
    /**
     * Ties the fragment's result to this sign-in; onActivityResult ignores every other request
     * code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Shared by login and logout so both build the client from the same options, default sign-in
     * plus email.
     */
    private static final GoogleSignInOptions OPTIONS =
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

    @Override
    public void login(MLoginConfig config) {
        Intent intent = GoogleSignIn.getClient(config.getFragment().getActivity(), OPTIONS).getSignInIntent();
        config.getFragment().startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public void signup(MLoginConfig config) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MLoginConfig config) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in did not succeed, which reports a failure
            // instead.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            MUser user = new MUser(LoginType.Google, account.getId());
            UserSessionManager.setUserSession(config.getFragment(), user);
            config.getCallback().onLoginSuccess(user);
        } catch (ApiException e) {
            config.getCallback().onLoginFailure(new MLoginException(e.getMessage(), e, LoginType.Google));
        }
    }

    @Override
    public boolean logout(Context context) {
        GoogleSignIn.getClient(context, OPTIONS).signOut();
        // Returns true without waiting for the sign-out task.
        return true;
    }
}
