package com.selretra.sdk.http;

import com.selretra.sdk.SelreTraException;

import java.io.InputStream;

/**
 * Turns an answer's body into a result.
 */
public interface HttpResponseHandler<T> {
  T handle(InputStream stream) throws SelreTraException;
}
