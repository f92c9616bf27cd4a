/*
 * Message plus the connection keys to repost through; keys default to an empty array, and the
 * getter returns the stored array itself.
 */
package com.selretra.sdk.model;

import java.io.Serializable;

public class Repost implements Serializable {
  private static final long serialVersionUID = -3071232584490969120L;

  private String message;
  private ConnectionKey[] connectionKeys = new ConnectionKey[0];

  public Repost(String message) {
    this.message = message;
  }

  public Repost(String message, ConnectionKey... connectionKeys) {
    this.message = message;
    this.connectionKeys = connectionKeys;
  }

  public String getMessage() {
    return message;
  }

  public ConnectionKey[] getConnectionKeys() {
    return connectionKeys;
  }


}
