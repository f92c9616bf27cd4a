/*
 * Concrete list of Connection objects, usable where a Class token is required.
 */
package com.selretra.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ConnectionList extends ArrayList<Connection> implements Serializable {
  private static final long serialVersionUID = 692909174931066287L;
}
