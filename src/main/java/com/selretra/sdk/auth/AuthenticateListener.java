/*
 * Callback for failed credentials and for each newly obtained access token.
 */
package com.selretra.sdk.auth;

public interface AuthenticateListener {
    void onWrongCredentials();
    void onUpdatedAccessToken(OAuthTokenRefreshable token, String password);
}
