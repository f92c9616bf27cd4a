package com.selretra.sdk.model;

import java.io.Serializable;

/**
 * Photo attached to a post through Entities. width and height are 0 when unknown.
 */
public class Photo implements Serializable {
  private static final long serialVersionUID = -5280761355180423436L;

  private String url;
  private int width;
  private int height;

  public String getUrl() {
    return url;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
