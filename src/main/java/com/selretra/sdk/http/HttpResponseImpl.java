/*
 * Holds a response's status code, message and body stream, either read from an HttpURLConnection
 * or given directly; getStream hands the stream out and disconnect closes it.
 */
package com.selretra.sdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class HttpResponseImpl extends HttpResponse {
  private InputStream is;

  public HttpResponseImpl(final HttpURLConnection connection) throws IOException {
    super(connection.getResponseCode(), connection.getResponseMessage());
    // The error stream comes first because getInputStream throws for an error status, so this
    // keeps failure bodies readable; a successful response falls through to the normal stream.
    this.is = connection.getErrorStream();
    if (is == null)
      is = connection.getInputStream();
    // Wrapping happens only for an exact "gzip" encoding, and a null stream is never wrapped.
    if ((is != null) && ("gzip".equals(connection.getContentEncoding()))) {
      is = new GZIPInputStream(is);
    }
  }

  protected InputStream getStream() {
    return is;
  }

  public HttpResponseImpl(final int statusCode, final String status, final InputStream is) {
    super(statusCode, status);
    this.is = is;
  }

  void disconnect() throws IOException {
    is.close();
  }
}
