/*
 * A feed item from one provider, with author, text, attached entities, an optional reposted post
 * and counters. Only the counters and the favorited flag have setters; everything else is
 * read-only. Posts sort newest first by creation time in whole seconds, and equality and hashing
 * use only the id.
 */
package com.selretra.sdk.model;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class Post implements Serializable, Comparable<Post> {
  private static final long serialVersionUID = -4969284622288303194L;

  private String id;
  private long originalTimeCreated;
  private String text;
  private Author author;
  /**
   * Nested Post of the same type, so reposts can chain; null when not set.
   */
  private Post repostedPost;
  protected boolean favorited;
  protected boolean canFavorite;
  protected int favoriteCount;
  private String providerId;
  private String providerUserId;
  protected boolean canRepost;
  protected int repostCount;
  private Entities entities;
  protected int commentCount;
  protected boolean canComment;
  protected String postUrl;
  private long rank;

  public String getId() {
    return id;
  }

  public long getOriginalTimeCreated() {
    return originalTimeCreated;
  }

  public Author getAuthor() {
    return author;
  }

  public String getText() {
    return text;
  }

  public Post getRepostedPost() {
    return repostedPost;
  }

  public String getProviderId() {
    return providerId;
  }

  public String getProviderUserId() {
    return providerUserId;
  }

  public Entities getEntities() {
    return entities;
  }

  public int getFavoriteCount() {
    return favoriteCount;
  }

  public boolean isCanFavorite() {
    return canFavorite;
  }

  public boolean isFavorited() {
    return favorited;
  }

  public int getRepostCount() {
    return repostCount;
  }

  public boolean isCanRepost() {
    return canRepost;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public boolean isCanComment() {
    return canComment;
  }

  public void setFavoriteCount(int favoriteCount) {
    this.favoriteCount = favoriteCount;
  }

  public void setFavorited(boolean favorited) {
    this.favorited = favorited;
  }

  public void setRepostCount(int repostCount) {
    this.repostCount = repostCount;
  }

  public void setCommentCount(int commentCount) {
    this.commentCount = commentCount;
  }

  public String getPostUrl() {
    return postUrl;
  }

  public long getRank() {
    return rank;
  }


  @Override
  public String toString() {
    return "Post{" +
        "id='" + id + '\'' +
        ", originalTimeCreated=" + originalTimeCreated +
        ", providerId='" + providerId + '\'' +
        '}';
  }

  /**
   * Both times are cut to whole seconds before subtracting, and the argument order puts later
   * posts first. For 5000 ms here and 9000 ms there, the result is 9 - 5 = 4, so this post sorts
   * after. Times of 5100 and 5900 compare equal.
   */
  public int compareTo(Post another) {
    return (int) (another.getOriginalTimeCreated() / 1000 - getOriginalTimeCreated() / 1000);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Post post = (Post) o;

    // Only the id decides equality, so the same post fetched twice with different counters counts
    // as equal; id must be non-null.
    if (!id.equals(post.id)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing the id alone.
    return id.hashCode();
  }
}
