package com.selretra.sdk.model;

import java.io.Serializable;

/**
 * Names one connection by its provider id and provider user id.
 */
public class ConnectionKey implements Serializable {
  private static final long serialVersionUID = -2563118927405114208L;

  private String providerId;
  private String providerUserId;

  public ConnectionKey(String providerId, String providerUserId) {
    this.providerId = providerId;
    this.providerUserId = providerUserId;
  }

  public String getProviderId() {
    return providerId;
  }

  public String getProviderUserId() {
    return providerUserId;
  }
}
