/*
 * Read-only video description: external id, source and player URLs, description and thumbnail. No
 * field is assigned in the class, so each stays null unless filled reflectively.
 */
package com.selretra.sdk.model;

import java.io.Serializable;

public class Video implements Serializable {
  private static final long serialVersionUID = 6325435920066025858L;

  private String externalId;
  private String sourceUrl;
  private String playerUrl;
  private String description;
  private String thumbnail;

  public String getExternalId() {
    return externalId;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public String getDescription() {
    return description;
  }

  public String getSourceUrl() {
    return sourceUrl;
  }

  public String getPlayerUrl() {
    return playerUrl;
  }

}
