/*
 * Describes one linked provider account. Identity is the pair of provider id and provider user id,
 * so equals and hashCode ignore the display name, URLs and enabled flag, while toString prints
 * every field.
 */
package com.selretra.sdk.model;

import java.io.Serializable;

public class Connection implements Serializable {
  private static final long serialVersionUID = 8650730391070400948L;

  private String providerId;
  private String providerUserId;
  private String displayName;
  private String profileUrl;
  private String imageUrl;
  private boolean enabled;

  public String getProviderId() {
    return providerId;
  }

  public String getProviderUserId() {
    return providerUserId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getProfileUrl() {
    return profileUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Connection that = (Connection) o;

    // Both id fields must be non-null on this object, since equals is called on them directly.
    if (!providerId.equals(that.providerId)) return false;
    if (!providerUserId.equals(that.providerUserId)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals uses with the usual 31 multiplier; two connections
    // differing only in displayName therefore hash alike.
    int result = providerId.hashCode();
    result = 31 * result + providerUserId.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "Connection{" +
        "providerId='" + providerId + '\'' +
        ", providerUserId='" + providerUserId + '\'' +
        ", displayName='" + displayName + '\'' +
        ", profileUrl='" + profileUrl + '\'' +
        ", imageUrl='" + imageUrl + '\'' +
        ", enabled=" + enabled +
        '}';
  }
}
