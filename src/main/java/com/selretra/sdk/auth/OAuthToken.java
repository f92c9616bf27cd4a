/*
 * Serializable holder of one access token, set only in the constructor; OAuthTokenRefreshable adds
 * the username and refresh token.
 */
package com.selretra.sdk.auth;

import java.io.Serializable;

public class OAuthToken implements Serializable {
    private static final long serialVersionUID = -7841125097357532296L;

    private String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
