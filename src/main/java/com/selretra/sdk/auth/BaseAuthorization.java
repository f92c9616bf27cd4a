/*
 * Produces an HTTP Basic header from a client id and secret that setCredentials can replace later.
 */
package com.selretra.sdk.auth;

import com.selretra.sdk.util.EncodingUtils;

public class BaseAuthorization implements Authorization {
    private String clientId;
    private String clientSecret;

    public BaseAuthorization(String clientId, String clientSecret) {
        this.setCredentials(clientId, clientSecret);
    }

    public void setCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public String getAuthorizationHeader() {
        String credentials = clientId + ":" + clientSecret;
        // Joins id and secret with ":" and Base64-encodes the bytes in the platform default
        // charset.
        return "Basic " + EncodingUtils.toBase64(credentials.getBytes());
    }
}
