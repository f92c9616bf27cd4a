package com.selretra.sdk.auth;

import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.ConnectionData;

/**
 * A interface providing OAuth support interface.
 */
public interface OAuthSupport {

    /**
     * Sets OAuth application id and secret.
     */
    void setOAuthAppId(String appId, String appSecret);

    /**
     * Returns the current access token, obtaining a new one from the credentials provider if none is held yet.
     *
     * @return OAuth access token.
     * @throws SelreTraException when no valid credentials are available
     */
    OAuthToken getAccessToken() throws SelreTraException;

    /**
     * Requests a new access token using the refresh token or password from the credentials provider.
     *
     * @throws SelreTraException when no valid credentials are available
     */
    OAuthToken invalidateAccessToken() throws SelreTraException;

    /**
     * Retrieves an access token associated with the supplied set of username and refreshToken. This access token will be later used for OAuth authentication
     * in SelreTra API calls.
     *
     * @param username  username
     * @param refreshToken refreshToken token
     * @return access token
     * @throws SelreTraException when SelreTra service or network is unavailable, or the user has not authorized, or the supplied username/refreshToken is not valid
     */
    OAuthTokenRefreshable exchangeAccessToken(String username, String refreshToken) throws SelreTraException;
    OAuthTokenRefreshable exchangeAccessToken(String username, OAuthTokenRefreshable oAuthToken) throws SelreTraException;

    /**
     * Returns the access token of the user with the speicified username and password pair.
     *
     * @param username user ID
     * @param password password
     * @return access token
     * @throws SelreTraException when SelreTra service or network is unavailable, or the user has not authorized,
     *                            or the specified username/password pair isn't valid
     */
    OAuthTokenRefreshable getAccessToken(String username, String password) throws SelreTraException;

    /**
     * Returns a newly crated access token for the specified verification code.
     *
     * @param verificationCode verification Code
     * @return access token
     * @throws SelreTraException when SelreTra service or network is unavailable, or the user has not authorized,
     *                            or the specified verification code isn't valid
     */
    OAuthTokenRefreshable getAccessToken(String verificationCode) throws SelreTraException;


    /**
     * Возвращает access token для установленного подключения.
     *
     * @param connectionData информация о подключении.
     * @return access token
     * @throws SelreTraException в случае проблем с соединением.
     */
    OAuthTokenRefreshable getAccessToken(ConnectionData connectionData) throws SelreTraException;
}
