package com.dalvirel.login;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dalvirel.login.users.MUser;

/**
 * Keeps the signed-in user in shared preferences m_user_prefs; CustomLogin.logout removes the same keys.
 */
public class UserSessionManager {
    public static void setUserSession(Fragment fragment, MUser user) {
        fragment.getActivity().getSharedPreferences("m_user_prefs", Context.MODE_PRIVATE).edit()
                .putString("user_type", user.getUserType().name())
                .putString("user_session_key", user.getSessionKey())
                .apply();
    }
}
