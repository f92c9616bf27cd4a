/*
 * Credentials for one provider connection in two forms: token with secret, or token with refresh
 * token and expiry. Fields the chosen constructor skips stay null.
 */
package com.selretra.sdk.model;

public class ConnectionData {
  /**
   * Boxed so that it is null when the token-and-secret constructor is used.
   */
  private Long expire;
  private String provider;
  private String secret;
  private String token;
  private String refresh;

  public ConnectionData(String provider, String token, String secret) {
    this.provider = provider;
    this.token = token;
    this.secret = secret;
  }

  public ConnectionData(String provider, String token, String refresh, Long expire) {
    this.expire = expire;
    this.provider = provider;
    this.token = token;
    this.refresh = refresh;
  }

  public String getProvider() {
    return provider;
  }

  public String getToken() {
    return token;
  }

  public String getSecret() {
    return secret;
  }

  public String getRefreshToken() {
    return refresh;
  }

  public Long getExpire() {
    return expire;
  }

}
