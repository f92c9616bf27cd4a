package com.selretra.sdk.auth;

/**
 * Access token with the username it belongs to and the refresh token that renews it. newUser is
 * true when the account was created by this sign-in.
 */
public class OAuthTokenRefreshable extends OAuthToken {
    private static final long serialVersionUID = 4830177342963064151L;

    private String username;
    private String refreshToken;
    private boolean newUser;

    public OAuthTokenRefreshable(String username, String accessToken, String refreshToken) {
        super(accessToken);
        this.username = username;
        this.refreshToken = refreshToken;
    }

    public String getUsername() {
        return username;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
