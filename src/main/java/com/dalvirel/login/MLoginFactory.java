/*
 * Maps a LoginType to a new MLogin instance. Any type without its own case, such as CustomSignup,
 * gets a CustomLogin.
 */
package com.dalvirel.login;

public class MLoginFactory {
    public static MLogin build(LoginType type){
        switch (type){
            case Facebook:
                return new FacebookLogin();
            case Google:
                return new GoogleLogin();
            case CustomLogin:
                return new CustomLogin();
            case Twitter:
                return new TwitterLogin();
        }
        return new CustomLogin();
    }
}
