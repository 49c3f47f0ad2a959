package com.dalvirel.login.users;

import com.dalvirel.login.LoginType;

/**
 * A user signed in with Twitter, keyed by the session's access token.
 */
public class MTwitterUser extends MUser {
    public MTwitterUser(String token) {
        super(LoginType.Twitter, token);
    }
}
