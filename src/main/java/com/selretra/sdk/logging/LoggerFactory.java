/*
 * Abstract source of Logger instances, each requested for a given class.
 */
package com.selretra.sdk.logging;

public abstract class LoggerFactory {
  public abstract Logger getLogger(Class clazz);
}
