/*
 * Wraps a Twitter session as an MTwitterUser whose session key is the session's auth token.
 */
package com.dalvirel.login.util;

import com.dalvirel.login.users.MTwitterUser;
import com.twitter.sdk.android.core.TwitterSession;

public class UserUtil {
    public static MTwitterUser populateTwitterUser(TwitterSession session) {
        return new MTwitterUser(session.getAuthToken().token);
    }
}
