/*
 * Concrete Photo list class, usable where a Class token is required.
 */
package com.selretra.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoList extends ArrayList<Photo> implements Serializable {
  private static final long serialVersionUID = 2857551454345021684L;
}
