package com.selretra.sdk.model;

import java.io.Serializable;

/**
 * A comment on a post. date is in milliseconds, like Post.originalTimeCreated.
 */
public class Comment implements Serializable {
  private static final long serialVersionUID = 3390466216862453915L;

  private Author author;
  private long date;
  private String message;

  public Author getAuthor() {
    return author;
  }

  public long getDate() {
    return date;
  }

  public String getMessage() {
    return message;
  }
}
