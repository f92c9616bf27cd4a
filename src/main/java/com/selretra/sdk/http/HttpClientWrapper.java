/*
 * Performs one HTTP exchange per call: the get and the two post forms all go through request.
 * request opens a connection and adds the Authorization header and, when given, a JSON body. For a
 * status of 400 or above it throws the exception that toException builds; for a lower status it
 * parses the body into the asked type. Each call disconnects its connection when it ends.
 */
package com.selretra.sdk.http;

import com.selretra.sdk.Constants;
import com.selretra.sdk.ProviderNotAuthorizedException;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.Authorization;
import com.selretra.sdk.util.GsonUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request with HttpURLConnection: the body (if any) as JSON, the Authorization header
 * when the authorization gives one. A 2xx answer is parsed into the given class (nothing for null
 * or Void); an error answer becomes the matching exception.
 */
public class HttpClientWrapper {

  /**
   * A GET with no body; the answer is parsed into type, or null is returned when type is null or
   * Void.
   */
  public <T> T get(String url, Authorization authorization, Class<T> type) throws SelreTraException {
    return request("GET", url, null, authorization, type);
  }

  public <T> T post(String url, Authorization authorization, Class<T> type) throws SelreTraException {
    return request("POST", url, null, authorization, type);
  }

  /**
   * body is written as JSON with the SDK's Gson, so camelCase fields travel as
   * lower_case_with_underscores names.
   */
  public <T> T post(String url, Object body, Authorization authorization, Class<T> type) throws SelreTraException {
    return request("POST", url, body, authorization, type);
  }

  public <T> T request(String method, String url, Object body, Authorization authorization, Class<T> type)
      throws SelreTraException {
    HttpResponseImpl response = null;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod(method);
      // authorization must not be null, since its header is asked for on every call; a null header
      // sends the request without Authorization.
      String header = authorization.getAuthorizationHeader();
      if (header != null) {
        connection.setRequestProperty("Authorization", header);
      }
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // Closing the writer in finally flushes the JSON to the connection before the response is
        // opened below, and it also runs when serializing fails.
        Writer writer = new OutputStreamWriter(connection.getOutputStream(), Constants.CHARSET_UTF8);
        try {
          GsonUtils.getGson().toJson(body, writer);
        } finally {
          writer.close();
        }
      }
      response = new HttpResponseImpl(connection);
      // Every status from 400 (HTTP_BAD_REQUEST) upward is thrown as an exception, so only lower
      // statuses reach the parsing below.
      if (response.getStatusCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
        throw toException(response);
      }
      // A caller that wants no result gets null, and the body is never read.
      if (type == null || type == Void.class) {
        return null;
      }
      return new ResponseHandlerImpl<T>(type).handle(response.getStream());
    } catch (IOException exception) {
      // A failure to connect, write or read becomes a SelreTraException with the IOException as
      // its cause.
      throw new SelreTraException(exception.toString(), exception);
    } finally {
      // response stays null when the request failed before an answer was made, so there is nothing
      // to disconnect; a failing disconnect is ignored so it cannot replace the result or the
      // first exception.
      if (response != null) {
        try {
          response.disconnect();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * 400 invalid_grant: wrong credentials; 401: the access token is no longer valid; 403
   * provider_not_authorized: a network refused a connection's token; else the server's code.
   */
  private SelreTraException toException(HttpResponseImpl response) throws SelreTraException {
    ErrorResponse error = new ResponseHandlerImpl<ErrorResponse>(ErrorResponse.class).handle(response.getStream());
    // When the handler gives null, an empty ErrorResponse leaves the code, the description and the
    // provider fields null, so the message falls back to the status line.
    if (error == null) {
      error = new ErrorResponse();
    }
    String message = error.errorDescription != null ? error.errorDescription : response.getStatus();
    SelreTraException serverError = new SelreTraException(message, null, error.error);
    int statusCode = response.getStatusCode();
    // Example: a 400 with error invalid_grant becomes WrongCredentialsException, while a 400 or a
    // 403 with any other code falls through to the plain serverError carrying that code.
    if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST && "invalid_grant".equals(error.error)) {
      return new WrongCredentialsException(serverError);
    }
    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
      return new UnauthorizedException(serverError);
    }
    if (statusCode == HttpURLConnection.HTTP_FORBIDDEN && "provider_not_authorized".equals(error.error)) {
      // This exception is built from the provider fields alone, so it carries neither the server's
      // message nor its code.
      return new ProviderNotAuthorizedException(error.providerId, error.providerUserId);
    }
    return serverError;
  }

  /**
   * Receives the error body: the error code, its description, and the provider id and provider
   * user id of a refused connection.
   */
  private static class ErrorResponse {
    private String error;
    private String errorDescription;
    private String providerId;
    private String providerUserId;
  }
}
