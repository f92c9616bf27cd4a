/*
 * Signals a rejected request, carrying the given cause under a fixed message.
 */
package com.selretra.sdk.http;

import com.selretra.sdk.SelreTraException;

public class UnauthorizedException extends SelreTraException {
  private static final long serialVersionUID = -4715563966493486956L;

  public UnauthorizedException(Throwable throwable) throws SelreTraException {
    super("unauthorization", throwable);
  }
}
