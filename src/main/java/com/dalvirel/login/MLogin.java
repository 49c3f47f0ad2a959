/*
 * Base for sign-in providers. Login and signup start a flow, onActivityResult receives the result
 * of an activity, and logout reports success.
 */
package com.dalvirel.login;

import android.content.Context;
import android.content.Intent;

public abstract class MLogin {
    public abstract void login(MLoginConfig config);
    public abstract void signup(MLoginConfig config);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, MLoginConfig config);

    public abstract boolean logout(Context context);
}
