/*
 * Concrete Comment list class, usable where a Class token is required.
 */
package com.selretra.sdk.model;

import java.util.ArrayList;

public class CommentList extends ArrayList<Comment> {
  private static final long serialVersionUID = -3895048815725367176L;
}
