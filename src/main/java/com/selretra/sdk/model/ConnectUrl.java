/*
 * Single-field holder for a URL string, which is never assigned here.
 */
package com.selretra.sdk.model;

import java.io.Serializable;

public class ConnectUrl implements Serializable {
  private static final long serialVersionUID = -9037411354737021697L;

  private String url;

  public String getUrl() {
    return url;
  }

}
