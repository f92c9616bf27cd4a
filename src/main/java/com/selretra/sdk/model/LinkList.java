/*
 * Concrete Link list class, usable where a Class token is required.
 */
package com.selretra.sdk.model;

import java.util.ArrayList;

public class LinkList extends ArrayList<Link> {
  private static final long serialVersionUID = -1498243668905457240L;
}
