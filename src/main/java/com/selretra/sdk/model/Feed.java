/*
 * Concrete Post list class, usable where a Class token is required.
 */
package com.selretra.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Feed extends ArrayList<Post> implements Serializable {
  private static final long serialVersionUID = -1959808418258067336L;
}
