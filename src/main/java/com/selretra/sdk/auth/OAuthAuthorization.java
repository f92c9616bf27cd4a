/*
 * Supplies Bearer authorization headers by caching one OAuth access token and obtaining or
 * renewing it through token URLs built by URLBuilder. A token comes first from the
 * CredentialsProvider's stored token, otherwise from a refresh-token exchange, which falls back to
 * a password grant when the exchange is rejected. Token requests go through the shared
 * HttpClientWrapper with Basic authorization built from the application id and secret. Each
 * success replaces the cached token and then notifies the AuthenticateListener, and a rejected
 * request or renewal calls onWrongCredentials before the exception is rethrown.
 */
package com.selretra.sdk.auth;

import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.URLBuilder;
import com.selretra.sdk.config.Configuration;
import com.selretra.sdk.http.HttpClientWrapper;
import com.selretra.sdk.http.WrongCredentialsException;
import com.selretra.sdk.model.ConnectionData;

public class OAuthAuthorization implements Authorization, OAuthSupport {
    /**
     * Static and therefore shared by all instances; each constructor replaces it with a new
     * wrapper, so every instance uses the most recently created one.
     */
    private static transient HttpClientWrapper http;
    /**
     * Null until the first fetch; each successful grant or exchange overwrites it.
     */
    private OAuthToken accessToken;
    private String appId;
    private String appSecret;

    private CredentialsProvider credentialsProvider;
    private AuthenticateListener authorizationListener;

    private URLBuilder urlBuilder;


    public OAuthAuthorization(Configuration configuration) {
        init(configuration);
    }

    private void init(Configuration configuration) {
        this.credentialsProvider = configuration.getCredentialsProvider();
        this.authorizationListener = configuration.getAuthorizationListener();

        this.urlBuilder = new URLBuilder(configuration);

        this.setOAuthAppId(configuration.getApplicationId(), configuration.getApplicationSecret());
        OAuthAuthorization.http = new HttpClientWrapper();
    }

    private URLBuilder getUrlBuilder() {
        return urlBuilder;
    }

    @Override
    public String getAuthorizationHeader() throws SelreTraException {
        // The first call may trigger a network fetch and can throw; the token it obtains is also
        // cached for later headers.
        accessToken = getAccessToken();
        return "Bearer " + accessToken.getAccessToken();
    }

    @Override
    public void setOAuthAppId(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public OAuthToken getAccessToken() throws SelreTraException {
        // Once a token is cached it is returned unchanged, with no expiry check; only
        // invalidateAccessToken or an explicit grant replaces it.
        if (accessToken == null) {
            if (credentialsProvider == null) {
                // This path throws without calling onWrongCredentials, unlike the renewal and
                // grant methods.
                throw new WrongCredentialsException();
            }

            accessToken = credentialsProvider.getAccessToken();
            if (accessToken == null) {
                // With no stored token, the code falls through to the refresh or password flow.
                accessToken = invalidateAccessToken();
            }
        }
        return accessToken;
    }

    private OAuthTokenRefreshable accessTokenRequest(String username, String password) throws SelreTraException {
        // Password grant by POST; the credentials travel in the URL, and the request is
        // authenticated as the application rather than with a Bearer token, since none exists yet.
        return http.post(
                getUrlBuilder().getCreateTokenUrl(username, password),
                new BaseAuthorization(appId, appSecret),
                OAuthTokenRefreshable.class
        );
    }

    private OAuthTokenRefreshable accessTokenRequest(String verificationCode) throws SelreTraException {
        // The verification-code grant uses GET instead of POST.
        return http.get(
                getUrlBuilder().getCreateTokenUrlSocial(verificationCode),
                new BaseAuthorization(appId, appSecret),
                OAuthTokenRefreshable.class
        );
    }

    private OAuthTokenRefreshable exchangeAccessTokenRequest(String username, String refreshToken) throws SelreTraException {
        return http.post(
                getUrlBuilder().getExchangeTokenUrl(username, refreshToken),
                new BaseAuthorization(appId, appSecret),
                OAuthTokenRefreshable.class
        );
    }

    private void dispatchOnWrongCredentials() {
        if (authorizationListener != null) {
            authorizationListener.onWrongCredentials();
        }
    }

    private void dispatchOnUpdateAuthToken(OAuthTokenRefreshable accessToken, String password) {
        if (authorizationListener != null) {
            authorizationListener.onUpdatedAccessToken(accessToken, password);
        }
    }

    @Override
    public OAuthToken invalidateAccessToken() throws SelreTraException {
        try {
            if (credentialsProvider == null) {
                throw new WrongCredentialsException();
            }

            String username = credentialsProvider.getUsername();
            if (username == null) {
                throw new WrongCredentialsException();
            }

            String refreshToken = credentialsProvider.getRefreshToken();
            // With a refresh token, the code exchanges it first; only a WrongCredentialsException
            // from that exchange falls back to the password, and other failures propagate
            // directly.
            if (refreshToken != null) {
                try {
                    OAuthTokenRefreshable refreshed = exchangeAccessTokenRequest(username, refreshToken);
                    // The field is set before the listener runs, so a listener that calls
                    // getAccessToken sees the new token.
                    accessToken = refreshed;
                    dispatchOnUpdateAuthToken(refreshed, null);
                } catch (WrongCredentialsException exception) {
                    String password = credentialsProvider.getPassword();
                    // With no password available, the original exchange failure is rethrown.
                    if (password == null)
                        throw exception;

                    OAuthTokenRefreshable renewed = accessTokenRequest(username, password);
                    accessToken = renewed;
                    // The listener receives the password here because the token was obtained with
                    // it; after a refresh it receives null.
                    dispatchOnUpdateAuthToken(renewed, password);
                }
            }
            else {
                String password = credentialsProvider.getPassword();
                if (password == null)
                    throw new WrongCredentialsException();
                // The delegated grant sets the field and notifies the listener itself.
                accessToken = this.getAccessToken(username, password);
            }
            return accessToken;
        } catch (WrongCredentialsException wcex) {
            // Every credential failure in this method reaches the listener before the exception
            // propagates.
            dispatchOnWrongCredentials();
            throw wcex;
        }
    }

    @Override
    public OAuthTokenRefreshable getAccessToken(String username, String password) throws SelreTraException {
        try {
            OAuthTokenRefreshable oAuthTokenRefreshable = accessTokenRequest(username, password);
            accessToken = oAuthTokenRefreshable;
            dispatchOnUpdateAuthToken(oAuthTokenRefreshable, password);
            return oAuthTokenRefreshable;
        } catch (WrongCredentialsException wcex) {
            dispatchOnWrongCredentials();
            throw wcex;
        }
    }

    @Override
    public OAuthTokenRefreshable exchangeAccessToken(String username, String refreshToken) throws SelreTraException {
        try {
            OAuthTokenRefreshable oAuthTokenRefreshable = exchangeAccessTokenRequest(username, refreshToken);
            accessToken = oAuthTokenRefreshable;
            dispatchOnUpdateAuthToken(oAuthTokenRefreshable, null);
            return oAuthTokenRefreshable;
        } catch (WrongCredentialsException wcex) {
            dispatchOnWrongCredentials();
            throw wcex;
        }
    }

    @Override
    public OAuthTokenRefreshable exchangeAccessToken(String username, OAuthTokenRefreshable oAuthToken) throws SelreTraException {
        // oAuthToken must be non-null; only its refresh token is used.
        return exchangeAccessToken(username, oAuthToken.getRefreshToken());
    }

    @Override
    public OAuthTokenRefreshable getAccessToken(String verificationCode) throws SelreTraException {
        try {
            OAuthTokenRefreshable oAuthTokenRefreshable = accessTokenRequest(verificationCode);
            accessToken = oAuthTokenRefreshable;
            dispatchOnUpdateAuthToken(oAuthTokenRefreshable, null);
            return oAuthTokenRefreshable;
        } catch (WrongCredentialsException wcex) {
            dispatchOnWrongCredentials();
            throw wcex;
        }
    }

    @Override
    public OAuthTokenRefreshable getAccessToken(ConnectionData connectionData) throws SelreTraException {
        try {
            // Posts connectionData to the versioned "/auth" URL, again using the application's
            // Basic credentials.
            OAuthTokenRefreshable oAuthTokenRefreshable = http.post(urlBuilder.createOAuthTokenByConnectionUrl(), connectionData, new BaseAuthorization(appId,appSecret), OAuthTokenRefreshable.class);
            accessToken = oAuthTokenRefreshable;
            dispatchOnUpdateAuthToken(oAuthTokenRefreshable, null);
            return oAuthTokenRefreshable;
        } catch (WrongCredentialsException wcex) {
            dispatchOnWrongCredentials();
            throw wcex;
        }
    }
}
