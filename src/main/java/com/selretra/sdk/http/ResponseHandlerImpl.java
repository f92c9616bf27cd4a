package com.selretra.sdk.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selretra.sdk.Constants;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.util.GsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Parses a JSON body into a concrete class. List results use named subclasses such as Feed,
 * because a Class cannot carry a generic element type.
 */
public class ResponseHandlerImpl<T> implements HttpResponseHandler<T> {
  private Class<T> tClass;

  public ResponseHandlerImpl(Class<T> tClass) {
    this.tClass = tClass;
  }

  @Override
  public T handle(InputStream stream) throws SelreTraException {
    return parseJson(stream, tClass);
  }

  private int bufferSize = 8192;
  protected Gson gson = GsonUtils.getGson();

  /**
   * The reader is always closed, and a failure to close it is ignored. Gson returns null for an
   * empty body. Both parse and read errors come out as SelreTraException.
   */
  protected <V> V parseJson(InputStream stream, Type type) throws SelreTraException {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Constants.CHARSET_UTF8), bufferSize);
      try {
        return gson.fromJson(reader, type);
      } catch (JsonParseException jpe) {
        SelreTraException exception = new SelreTraException(jpe);
        exception.initCause(jpe);
        throw exception;
      } finally {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    } catch (IOException ex) {
      throw new SelreTraException(ex);
    }
  }
}
