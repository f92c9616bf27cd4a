package com.selretra.sdk.model;

import java.io.Serializable;

/**
 * The signed-in user. Only the e-mail address is set on the client, when a user is created.
 */
public class User implements Serializable {
  private static final long serialVersionUID = 2039481735310553364L;

  private String username;
  private String emailAddress;
  private String avatarUrl;
  private boolean hasPassword;

  public User(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getUsername() {
    return username;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public boolean isHasPassword() {
    return hasPassword;
  }
}
