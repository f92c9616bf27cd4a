/*
 * Wraps one password sign-in: process hands the stored username and password to
 * SelreTra.getAccessToken and returns the token it answers with. getClazz tells the request
 * machinery that the result is an OAuthTokenRefreshable.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.OAuthTokenRefreshable;

/**
 * Signs in with a username and password. Not cacheable, so every run asks the server.
 */
public class AuthenticateRequest implements Request<OAuthTokenRefreshable> {

    private String username;
    private String password;

    public AuthenticateRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public OAuthTokenRefreshable process(SelreTra selreTra) throws SelreTraException {
        return selreTra.getAccessToken(username, password);
    }

    @Override
    public Class<OAuthTokenRefreshable> getClazz() {
        return OAuthTokenRefreshable.class;
    }
}
