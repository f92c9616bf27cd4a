/*
 * Signals rejected credentials with a fixed message; the cause is optional, and the no-argument
 * form passes null.
 */
package com.selretra.sdk.http;

import com.selretra.sdk.SelreTraException;

public class WrongCredentialsException extends SelreTraException {
  private static final long serialVersionUID = -6594363730602454387L;

  public WrongCredentialsException(Throwable throwable) {
    super("Wrong credentials", throwable);
  }

  public WrongCredentialsException() {
    super("Wrong credentials", null);
  }
}
