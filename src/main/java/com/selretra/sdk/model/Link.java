package com.selretra.sdk.model;

import java.io.Serializable;

/**
 * Link attached to a post through Entities. Each field stays null when absent.
 */
public class Link implements Serializable {
  private static final long serialVersionUID = 4172519842381702713L;

  private String url;
  private String title;
  private String description;
  private String imageUrl;

  public String getUrl() {
    return url;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getImageUrl() {
    return imageUrl;
  }
}
