/*
 * Sign-in kinds that MLoginFactory maps to MLogin implementations.
 */
package com.dalvirel.login;

public enum LoginType {
    Facebook,
    Google,
    Twitter,
    CustomLogin,
    CustomSignup,
}
