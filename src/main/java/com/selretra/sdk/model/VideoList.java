/*
 * Concrete Video list class, usable where a Class token is required.
 */
package com.selretra.sdk.model;

import java.util.ArrayList;

public class VideoList extends ArrayList<Video> {
  private static final long serialVersionUID = 8822105549826981449L;
}
