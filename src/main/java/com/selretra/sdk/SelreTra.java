/*
 * Each resource method pairs one HTTP method with a URL from URLBuilder and sends it through
 * call(). call() uses the shared HttpClientWrapper and the user's authorization, and after an
 * UnauthorizedException it invalidates the token and sends once more. Token methods go straight to
 * the authorization object cast to OAuthSupport. createUser uses a separate application
 * authorization built from the application id and secret. Shorter overloads fill in null or 0 and
 * delegate to fuller ones, and Void.class marks calls whose answer is not used.
 */
package com.selretra.sdk;

import com.selretra.sdk.api.ConnectionResources;
import com.selretra.sdk.api.FeedResources;
import com.selretra.sdk.api.ProfileResource;
import com.selretra.sdk.api.UserResources;
import com.selretra.sdk.auth.Authorization;
import com.selretra.sdk.auth.AuthorizationFactory;
import com.selretra.sdk.auth.BaseAuthorization;
import com.selretra.sdk.auth.OAuthSupport;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.config.Configuration;
import com.selretra.sdk.http.HttpClientWrapper;
import com.selretra.sdk.http.UnauthorizedException;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.CommentList;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;
import com.selretra.sdk.model.Repost;
import com.selretra.sdk.model.User;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SelreTra API client. Resource calls carry the user's Bearer token; when the server answers
 * that the token is no longer valid, a fresh one is fetched and the call is made once more.
 */
public class SelreTra implements UserResources, FeedResources, ConnectionResources, ProfileResource {

    /**
     * Builds every request URL from the configuration; the methods here choose only the HTTP
     * method and the body.
     */
    private final URLBuilder urlBuilder;
    private final Authorization authorization;
    private final Authorization applicationAuthorization;
    /**
     * One wrapper, created with the client, serves every request.
     */
    private final HttpClientWrapper http = new HttpClientWrapper();

    public SelreTra(Configuration configuration) {
        this.urlBuilder = new URLBuilder(configuration);
        // The factory decides the concrete type; getOAuthSupport casts it, so it must implement
        // OAuthSupport or the token methods and the retry throw ClassCastException.
        this.authorization = AuthorizationFactory.getInstance(configuration);
        // The application's own credentials, for calls made before any user token exists.
        this.applicationAuthorization = new BaseAuthorization(configuration.getApplicationId(),
                configuration.getApplicationSecret());
    }

    private OAuthSupport getOAuthSupport() {
        return (OAuthSupport) authorization;
    }

    /**
     * Sends at most two requests; an UnauthorizedException from the second one is not caught here
     * and leaves this method.
     */
    private <T> T call(String method, String url, Object body, Class<T> type) throws SelreTraException {
        try {
            return http.request(method, url, body, authorization, type);
        } catch (UnauthorizedException exception) {
            // Marks the refused token as invalid, so the retry through the same authorization
            // object does not send it again.
            getOAuthSupport().invalidateAccessToken();
            return http.request(method, url, body, authorization, type);
        }
    }

    /**
     * Only builds the URL; no request is sent.
     */
    public String getAuthProviderUrl(String provider) {
        return urlBuilder.getAuthProviderUrl(provider);
    }

    // Tokens

    public OAuthTokenRefreshable getAccessToken(String username, String password) throws SelreTraException {
        // The token methods bypass call(), so a refused request here is neither retried nor
        // followed by token invalidation.
        return getOAuthSupport().getAccessToken(username, password);
    }

    public OAuthTokenRefreshable getAccessToken(String verificationCode) throws SelreTraException {
        return getOAuthSupport().getAccessToken(verificationCode);
    }

    public OAuthTokenRefreshable getAccessToken(ConnectionData connectionData) throws SelreTraException {
        return getOAuthSupport().getAccessToken(connectionData);
    }

    // User

    @Override
    public User me() throws SelreTraException {
        return call("GET", urlBuilder.meUrl(), null, User.class);
    }

    /**
     * Nobody is signed in yet, so the application's own credentials authorize this call.
     */
    @Override
    public User createUser(String email, String pass) throws SelreTraException {
        // Sent directly rather than through call(), so an unauthorized answer is not retried.
        return http.request("POST", urlBuilder.createUserUrl(), new CreateUser(new User(email), pass),
                applicationAuthorization, User.class);
    }

    /**
     * The name is free when no user answers to it (not_found).
     */
    @Override
    public boolean isUsernameAvailable(String username) throws SelreTraException {
        try {
            // Any user found means the name is taken; the returned user is thrown away.
            getUser(username);
            return false;
        } catch (SelreTraException exception) {
            if (ErrorCode.is(exception, "not_found")) {
                return true;
            }
            // Other failures, such as network or authorization errors, propagate instead of being
            // read as an answer about the name.
            throw exception;
        }
    }

    @Override
    public void changeUsername(String name) throws SelreTraException {
        // The new name goes as a body with the single key username.
        call("PUT", urlBuilder.changeUsernameUrl(), Collections.singletonMap("username", name), Void.class);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) throws SelreTraException {
        // LinkedHashMap keeps old_password ahead of new_password in the body.
        Map<String, String> body = new LinkedHashMap<String, String>();
        body.put("old_password", oldPassword);
        body.put("new_password", newPassword);
        // Shares its URL with setPassword but uses PUT and sends both old and new passwords, while
        // setPassword uses POST with only a password key.
        call("PUT", urlBuilder.setPasswordUrl(), body, Void.class);
    }

    @Override
    public User getUser(String id) throws SelreTraException {
        return call("GET", urlBuilder.getUserUrl(id), null, User.class);
    }

    @Override
    public void setPassword(String password) throws SelreTraException {
        call("POST", urlBuilder.setPasswordUrl(), Collections.singletonMap("password", password), Void.class);
    }

    // Connections

    @Override
    public ConnectionList getConnections() throws SelreTraException {
        return call("GET", urlBuilder.connectionsUrl(), null, ConnectionList.class);
    }

    @Override
    public ConnectionList getEnabledConnections() throws SelreTraException {
        return call("GET", urlBuilder.connectionsEnabledUrl(), null, ConnectionList.class);
    }

    @Override
    public Connection getConnection(String provider, String providerUserId) throws SelreTraException {
        return call("GET", urlBuilder.connectionUrl(provider, providerUserId), null, Connection.class);
    }

    @Override
    public void enableConnection(String provider, String providerUserId) throws SelreTraException {
        // No body; enable and disable differ only in their URLs.
        call("POST", urlBuilder.connectionEnableUrl(provider, providerUserId), null, Void.class);
    }

    @Override
    public void disableConnection(String provider, String providerUserId) throws SelreTraException {
        call("POST", urlBuilder.connectionDisableUrl(provider, providerUserId), null, Void.class);
    }

    @Override
    public ConnectUrl getConnectUrl(String provider) throws SelreTraException {
        return call("GET", urlBuilder.connectionAuthUrl(provider), null, ConnectUrl.class);
    }

    @Override
    public void removeConnection(String provider, String providerUserId) throws SelreTraException {
        // DELETE on the connection's own removal URL, with no body.
        call("DELETE", urlBuilder.connectionRemoveUrl(provider, providerUserId), null, Void.class);
    }

    @Override
    public void connectionCreate(ConnectionData connectionData) throws SelreTraException {
        // The ConnectionData object itself is the request body.
        call("POST", urlBuilder.connectionCreateUrl(), connectionData, Void.class);
    }

    // Feeds

    @Override
    public Feed getHomeFeed() throws SelreTraException {
        return call("GET", urlBuilder.getHomeFeedUrl(), null, Feed.class);
    }

    @Override
    public Feed getHomeFeed(Paging paging) throws SelreTraException {
        return call("GET", urlBuilder.getHomeFeedUrl(paging), null, Feed.class);
    }

    @Override
    public Feed getUserFeed() throws SelreTraException {
        return call("GET", urlBuilder.getUserFeedUrl(), null, Feed.class);
    }

    @Override
    public Feed getUserFeed(Paging paging) throws SelreTraException {
        return call("GET", urlBuilder.getUserFeedUrl(paging), null, Feed.class);
    }

    @Override
    public Feed getUserFeed(String userId, String providerCode, String providerUserId, String maxId)
            throws SelreTraException {
        return call("GET", urlBuilder.getUserFeedUrl(userId, providerCode, providerUserId, maxId), null, Feed.class);
    }

    @Override
    public Feed getUserFeed(String userId, String providerCode, String providerUserId) throws SelreTraException {
        // A null maxId asks for the feed without a last-seen post.
        return getUserFeed(userId, providerCode, providerUserId, null);
    }

    @Override
    public Feed getFavoriteFeed() throws SelreTraException {
        return call("GET", urlBuilder.getFavoriteFeedUrl(), null, Feed.class);
    }

    @Override
    public Feed getFavoriteFeed(Paging paging) throws SelreTraException {
        return call("GET", urlBuilder.getFavoriteFeedUrl(paging), null, Feed.class);
    }

    @Override
    public Feed getPopular(Lang language) throws SelreTraException {
        // Delegates with maxRank 0; getPopularUrl decides how 0 appears in the URL.
        return getPopular(0, language);
    }

    @Override
    public Feed getPopular(long maxRank, Lang language) throws SelreTraException {
        return call("GET", urlBuilder.getPopularUrl(maxRank, language), null, Feed.class);
    }

    @Override
    public void sendPost(String content) throws SelreTraException {
        sendPost(new PostUpdate(content));
    }

    /**
     * The PostUpdate goes as JSON, a photo in it as Base64 text (base64media).
     */
    @Override
    public void sendPost(PostUpdate post) throws SelreTraException {
        call("POST", urlBuilder.getPublishPostUrl(), post, Void.class);
    }

    @Override
    public void addComment(String postId, String comment) throws SelreTraException {
        // The text is sent under the key message.
        call("POST", urlBuilder.getCommentsUrl(postId), Collections.singletonMap("message", comment), Void.class);
    }

    @Override
    public void repost(String postId, Repost repost) throws SelreTraException {
        call("POST", urlBuilder.getRepostUrl(postId), repost, Void.class);
    }

    @Override
    public CommentList getComments(String postId) throws SelreTraException {
        // Same URL as addComment; GET reads the comments and POST adds one.
        return call("GET", urlBuilder.getCommentsUrl(postId), null, CommentList.class);
    }

    @Override
    public Post favorite(String postId) throws SelreTraException {
        // POST on the likes URL adds the like, and unFavorite sends DELETE to the same URL; both
        // return a Post.
        return call("POST", urlBuilder.getLikesUrl(postId), null, Post.class);
    }

    @Override
    public Post unFavorite(String postId) throws SelreTraException {
        return call("DELETE", urlBuilder.getLikesUrl(postId), null, Post.class);
    }

    // Profiles

    @Override
    public Author getProfile(String userId, String providerId) throws SelreTraException {
        // A null provider user id leaves that part out of the author URL.
        return call("GET", urlBuilder.getAuthorUrl(userId, providerId, null), null, Author.class);
    }

    @Override
    public Author getProfile(String userId, ConnectionKey connectionKey) throws SelreTraException {
        // connectionKey must not be null; its provider id and provider user id fill the two URL
        // parts.
        return call("GET", urlBuilder.getAuthorUrl(userId, connectionKey.getProviderId(),
                connectionKey.getProviderUserId()), null, Author.class);
    }
}
