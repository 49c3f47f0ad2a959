package com.dalvirel.login.util;

import com.dalvirel.login.LoginType;

/**
 * Checked login error that records which LoginType failed.
 */
public class MLoginException extends Exception {
  private LoginType loginType;

  public MLoginException(String s, LoginType loginType) {
    super(s);
    this.loginType = loginType;
  }

  public MLoginException(String s, Throwable throwable, LoginType loginType) {
    super(s, throwable);
    this.loginType = loginType;
  }

  public LoginType getLoginType() {
    return loginType;
  }
}
