/*
 * Holds an answer's status code and status line, fixed at construction; subclasses supply the body
 * stream, which HttpClientWrapper reads for both results and errors.
 */
package com.selretra.sdk.http;

import java.io.InputStream;

/**
 * Status line of an answer and its body stream.
 */
public abstract class HttpResponse {
  private final int statusCode;
  private final String status;

  protected HttpResponse(int statusCode, String status) {
    this.statusCode = statusCode;
    this.status = status;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatus() {
    return status;
  }

  protected abstract InputStream getStream();
}
