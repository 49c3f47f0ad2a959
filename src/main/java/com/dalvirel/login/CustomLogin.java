/*
 * Sign-in provider for app-defined credentials. Login and signup hand the username and password
 * from MLoginConfig to the config's callback. Logout clears the stored user keys from private
 * preferences.
 */
package com.dalvirel.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalvirel.login.users.MUser;
import com.dalvirel.login.util.MLoginException;

public class CustomLogin extends MLogin {

    /**
     * This provider starts no activity, so there is no result to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MLoginConfig config) {

    }

    @Override
    public void login(MLoginConfig config) {
        // The result is not reported here; the callback's doCustomLogin must report success or
        // failure itself.
        config.getCallback().doCustomLogin(config.getUsername(),
                config.getPassword());
    }

    @Override
    public void signup(MLoginConfig config) {
        MUser user = config.getCallback().doCustomSignup(config.getUsername(),
                config.getPassword());
        // A null user from doCustomSignup counts as failure. Otherwise the session is stored
        // before success is reported.
        if (user != null) {
            UserSessionManager.setUserSession(config.getFragment(), user);
            config.getCallback().onLoginSuccess(user);
        } else {
            config.getCallback().onLoginFailure(new MLoginException(
                    "Custom signup failed", LoginType.CustomLogin));
        }
    }

    @Override
    public boolean logout(Context context) {

        try {
            // Removes only the two user keys from the "m_user_prefs" file; apply writes them in
            // the background. Any exception is logged and makes the method return false.
            SharedPreferences pref = context.getSharedPreferences("m_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("user_type");
            editor.remove("user_session_key");
            editor.apply();
        } catch (Exception e) {
            Log.e("CustomLogin", e.getMessage());
            return false;
        }
        return true;
    }
}
