/*
 * Links a provider to its host. Outcomes go to the success and failure methods, and credentials go
 * to the custom methods.
 */
package com.dalvirel.login;

import com.dalvirel.login.users.MUser;
import com.dalvirel.login.util.MLoginException;

public interface MLoginCallbacks {
    void onLoginSuccess(MUser user);
    void onLoginFailure(MLoginException e);
    void doCustomLogin(String id, String password);
    MUser doCustomSignup(String id, String password);
}
