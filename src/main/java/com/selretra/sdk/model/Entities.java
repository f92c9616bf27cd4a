/*
 * Groups the photo, video and link lists a Post carries; any of the three is null when never set.
 */
package com.selretra.sdk.model;

import java.io.Serializable;

public class Entities implements Serializable {
  private static final long serialVersionUID = 510340568867431310L;

  private PhotoList photos;
  private VideoList videos;
  private LinkList links;

  public PhotoList getPhotos() {
    return photos;
  }

  public VideoList getVideos() {
    return videos;
  }

  public LinkList getLinks() {
    return links;
  }

}
