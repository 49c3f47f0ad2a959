/*
 * Exception that also records which login type failed, with a message and optionally a cause.
 */
package com.dalvirel.login.util;

import com.dalvirel.login.LoginType;

public class MLoginException extends Exception {
  private LoginType loginType;

  public MLoginException(String message, LoginType loginType) {
    super(message);
    this.loginType = loginType;
  }

  public MLoginException(String message, Throwable throwable, LoginType loginType) {
    super(message, throwable);
    this.loginType = loginType;
  }

  public LoginType getLoginType() {
    return loginType;
  }
}
