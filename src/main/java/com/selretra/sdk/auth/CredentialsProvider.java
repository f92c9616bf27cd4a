/*
 * Supplies stored login data; each hook returns null unless a subclass overrides it.
 */
package com.selretra.sdk.auth;

public abstract class CredentialsProvider {

    public String getUsername() {
        return null;
    }

    public String getPassword() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public final OAuthToken getAccessToken() {
        String tokenValue = getToken();
        // A null token yields null, not an empty OAuthToken.
        return (tokenValue != null) ? new OAuthToken(tokenValue) : null;
    }
}
