package com.dalvirel.login.users;

import com.dalvirel.login.LoginType;

/**
 * A signed-in user: how they signed in and the session key UserSessionManager keeps for them.
 */
public class MUser {
    private final LoginType userType;
    private final String sessionKey;

    public MUser(LoginType userType, String sessionKey) {
        this.userType = userType;
        this.sessionKey = sessionKey;
    }

    public LoginType getUserType() {
        return userType;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
