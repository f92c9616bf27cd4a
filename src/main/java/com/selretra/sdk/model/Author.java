/*
 * Read-only author profile with a list of typed contacts. No field is assigned anywhere in the
 * class, so values arrive only through reflective deserialization, such as the Gson parsing in
 * ResponseHandlerImpl, and any field left out stays null.
 */
package com.selretra.sdk.model;

import java.io.Serializable;
import java.util.List;

public class Author implements Serializable {
  private static final long serialVersionUID = -1767110878623676304L;

  private String externalId;
  private String username;
  private String fullName;
  /**
   * Kept as a plain string; no date format is parsed or checked here.
   */
  private String birthDate;
  private String country;
  private String city;
  private String info;
  private String webSite;
  /**
   * Null when no contacts were supplied; the getter returns this same list, not a copy.
   */
  private List<Contact> contacts;
  private String avatarUrl;
  private String profilePictureUrl;
  private String providerId;
  private String profileUrl;

  public String getExternalId() {
    return externalId;
  }

  public String getUsername() {
    return username;
  }

  public String getFullName() {
    return fullName;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public String getProfilePictureUrl() {
    return profilePictureUrl;
  }

  public String getBirthDate() {
    return birthDate;
  }

  public String getCountry() {
    return country;
  }

  public String getCity() {
    return city;
  }

  public String getInfo() {
    return info;
  }

  public String getWebSite() {
    return webSite;
  }

  public List<Contact> getContacts() {
    return contacts;
  }

  public String getProviderId() {
    return providerId;
  }

  public String getProfileUrl() {
    return profileUrl;
  }


  /**
   * One contact entry: type names the kind of contact, title is its label and value holds the
   * contact itself; like the outer class it has no setters.
   */
  public static class Contact implements Serializable {
    private static final long serialVersionUID = -7028107419287361157L;
    /**
     * Plain string constants rather than an enum, so a type value outside this set is still stored
     * and returned unchanged.
     */
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_INSTAGRAM = "instagram";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_SKYPE = "skype";
    public static final String TYPE_TWITTER = "twitter";
    public static final String TYPE_FACEBOOK = "facebok";
    public static final String TYPE_VK = "vkontakte";

    private String type;
    private String title;
    private String value;

    public String getTitle() {
      return title;
    }

    public String getType() {
      return type;
    }

    public String getValue() {
      return value;
    }
  }

}
