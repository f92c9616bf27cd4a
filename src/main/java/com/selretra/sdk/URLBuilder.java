/*
 * Builds absolute HTTPS request URLs for the service API from the host and version read once from
 * a Configuration. Every public method except getAuthCallbackUrl hands a resource path to
 * createVersionedResourceUrl, which prefixes "/" and the version and then lets createResourceUrl
 * prepend the scheme and host. The feed methods first build optional path segments and query
 * parameters from a Paging. Only the username, password and refresh token are URL-encoded; every
 * other argument is concatenated into the path or query exactly as given.
 */
package com.selretra.sdk;

import com.selretra.sdk.config.Configuration;
import com.selretra.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class URLBuilder {


    /**
     * Copied from the Configuration in the constructor, so later changes to that Configuration do
     * not affect URLs built by this instance.
     */
    private final String version;
    private final String host;

    public URLBuilder(Configuration configuration) {
        this.host = configuration.getHost();
        this.version = configuration.getVersion();
    }

    /**
     * Plain concatenation: resource must begin with "/", otherwise its first segment runs straight
     * into the host name.
     */
    private String createResourceUrl(String resource) {
        return "https://" + host + resource;
    }

    private String createVersionedResourceUrl(String resource) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("/");
        requestBuilder.append(version);

        if (!resource.startsWith("/")) {
            requestBuilder.append("/");
        }

        requestBuilder.append(resource);
        return createResourceUrl(requestBuilder.toString());
    }

    public String getAuthProviderUrl(String authProvider) {
        return createVersionedResourceUrl("/auth/" + authProvider);
    }

    /**
     * The session id is attached raw after ";jsession=" as a path parameter, not as a query
     * parameter.
     */
    public String getConnectUrl(String authProvider, String jSessionId) {
        return createVersionedResourceUrl("/connection/auth/" + authProvider + ";jsession=" + jSessionId);
    }

    public String getAuthCallbackUrl() {
        // Unlike every other public builder, this one skips the version segment.
        return createResourceUrl("/auth/complete");
    }

    /**
     * URLEncoder applies form encoding, so with a UTF-8 charset "a b&c" becomes "a+b%26c"; the
     * checked exception is rethrown unchecked because the charset name is fixed.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, Constants.CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCreateTokenUrl(String username, String password) {
        // Both credentials travel in the query string, which is why they are encoded; an unencoded
        // "&" in a password would split it into a separate parameter.
        return createVersionedResourceUrl("/oauth/token?grant_type=password&username=" + encode(username) + "&password=" + encode(password));
    }

    public String getExchangeTokenUrl(String username, String refreshToken) {
        return createVersionedResourceUrl("/oauth/token?grant_type=refresh_token&username=" + encode(username) + "&refresh_token="
                + encode(refreshToken));
    }


    public String getCreateTokenUrlSocial(String verificationCode) {
        // The verification code is placed raw after ";jsessionid=" in the path.
        return createVersionedResourceUrl("/auth/complete;jsessionid=" + verificationCode);
    }

    // User
    public String meUrl() {
        return createVersionedResourceUrl("/me");
    }

    public String createUserUrl() {
        return createVersionedResourceUrl("/users");
    }

    public String changeUsernameUrl() {
        return createVersionedResourceUrl("/me/username");
    }

    public String setPasswordUrl() {
        return createVersionedResourceUrl("/me/password");
    }

    public String getUserUrl(String userId) {
        // userId is concatenated unencoded, so it must already be URL-safe.
        return createVersionedResourceUrl("/users/"+ userId);
    }

    // Provider
    public String connectionsUrl() {
        return createVersionedResourceUrl("/connections");
    }

    public String connectionsEnabledUrl() {
        return createVersionedResourceUrl("/connections/enabled");
    }

    public String connectionUrl(String provider, String providerUserId) {
        // connectionRemoveUrl yields the identical string for the same arguments, and
        // connectionCreateUrl equals connectionsUrl.
        return createVersionedResourceUrl("/connections/" + provider + "/" + providerUserId);
    }

    public String connectionEnableUrl(String provider, String providerUserId) {
        return createVersionedResourceUrl("/connections/" + provider + "/" + providerUserId + "/enable");
    }

    public String connectionDisableUrl(String provider, String providerUserId) {
        return createVersionedResourceUrl("/connections/" + provider + "/" + providerUserId+ "/disable");
    }




    public String connectionAuthUrl(String provider) {
        return createVersionedResourceUrl("/connections/" + provider+ "/auth-url");
    }

    public String connectionRemoveUrl(String provider, String providerUserId) {
        return createVersionedResourceUrl("/connections/" + provider+ "/" + providerUserId);
    }

    public String connectionCreateUrl() {
        return createVersionedResourceUrl("/connections");
    }

    /**
     * Resolves to the versioned "/auth" path, the same prefix getAuthProviderUrl extends with "/"
     * and a provider.
     */
    public String createOAuthTokenByConnectionUrl() { return createVersionedResourceUrl("/auth"); }

    //Feed
    public String getHomeFeedUrl(Paging paging) {
        // With paging {providerCode "x", providerUserId "7", count 20, maxId "abc"} the resource
        // becomes "/feed/home/x/7?size=20&after=abc" before versioning.
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("/feed/home");

        // A null paging leaves the bare "/feed/home" path with no query string.
        if (paging != null) {
            if (paging.getProviderCode() != null) {
                requestBuilder.append("/").append(paging.getProviderCode());
                // providerUserId is ignored unless providerCode is also set, so the path never
                // gets a user segment without a provider segment.
                if (paging.getProviderUserId() != null) {
                    requestBuilder.append("/").append(paging.getProviderUserId());
                }
            }

            List<String> requestParams = new ArrayList<String>();
            // A count of zero or less omits "size" entirely rather than sending a non-positive
            // value.
            if (paging.getCount() > 0) {

                requestParams.add("size=" + paging.getCount());
            }
            if (paging.getMaxId() != null) {
                requestParams.add("after=" + paging.getMaxId());
            }
            // "?" is written only when at least one parameter exists; with only maxId "abc" the
            // result is "/feed/home?after=abc".
            if (!requestParams.isEmpty()) {
                requestBuilder.append("?").append(StringUtils.join(requestParams, "&"));
            }
        }

        return createVersionedResourceUrl(requestBuilder.toString());
    }

    public String getHomeFeedUrl() {
        // Equivalent to passing no paging: the plain versioned "/feed/home".
        return getHomeFeedUrl(null);
    }

    /**
     * Applies the same path and query rules as getHomeFeedUrl(Paging), on the "/feed/user" base.
     */
    public String getUserFeedUrl(Paging paging) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("/feed/user");

        if (paging != null) {
            if (paging.getProviderCode() != null) {
                requestBuilder.append("/").append(paging.getProviderCode());
                if (paging.getProviderUserId() != null) {
                    requestBuilder.append("/").append(paging.getProviderUserId());
                }
            }

            List<String> requestParams = new ArrayList<String>();
            if (paging.getCount() > 0) {

                requestParams.add("size=" + paging.getCount());
            }
            if (paging.getMaxId() != null) {
                requestParams.add("after=" + paging.getMaxId());
            }
            if (!requestParams.isEmpty()) {
                requestBuilder.append("?").append(StringUtils.join(requestParams, "&"));
            }
        }
        return createVersionedResourceUrl(requestBuilder.toString());
    }

    public String getUserFeedUrl() {
        return getUserFeedUrl(null);
    }



    /**
     * Builds "/feed/{providerCode}/{userId}?provider_user_id={providerUserId}", appending
     * "&after={maxId}" only when maxId is non-null.
     */
    public String getUserFeedUrl(String userId, String providerCode, String providerUserId, String maxId) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("/feed/");
        requestBuilder.append(providerCode);
        requestBuilder.append("/").append(userId);
        // provider_user_id is always present, which is why the optional after parameter joins with
        // "&" instead of "?".
        requestBuilder.append("?provider_user_id=").append(providerUserId);

        if (maxId != null) {
          requestBuilder.append("&").append("after=").append(maxId);
        }

        return createVersionedResourceUrl(requestBuilder.toString());
    }

    /**
     * Applies the same path and query rules as getHomeFeedUrl(Paging), on the "/feed/favorite"
     * base.
     */
    public String getFavoriteFeedUrl(Paging paging) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("/feed/favorite");

        if (paging != null) {
            if (paging.getProviderCode() != null) {
                requestBuilder.append("/").append(paging.getProviderCode());
                if (paging.getProviderUserId() != null) {
                    requestBuilder.append("/").append(paging.getProviderUserId());
                }
            }

            List<String> requestParams = new ArrayList<String>();
            if (paging.getCount() > 0) {

                requestParams.add("size=" + paging.getCount());
            }
            if (paging.getMaxId() != null) {
                requestParams.add("after=" + paging.getMaxId());
            }
            if (!requestParams.isEmpty()) {
                requestBuilder.append("?").append(StringUtils.join(requestParams, "&"));
            }
        }
        return createVersionedResourceUrl(requestBuilder.toString());
    }


    public String getFavoriteFeedUrl() {
        return getFavoriteFeedUrl(null);
    }


    public String getPopularUrl(long maxRank, Lang lang) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("/feed/popular");

        List<String> requestParams = new ArrayList<String>();
        // A maxRank of 0 or below omits max_rank; for example maxRank 0 with no lang gives the
        // bare "/feed/popular".
        if (maxRank > 0) {
            requestParams.add("max_rank=" + maxRank);
        }

        if (lang != null) {
            // The language is sent as lang.getCode(), not as the enum name.
            requestParams.add("lang=" + lang.getCode());
        }

        if (!requestParams.isEmpty()) {
            requestBuilder.append("?").append(StringUtils.join(requestParams, "&"));
        }

        return createVersionedResourceUrl(requestBuilder.toString());
    }

    public String getPublishPostUrl() {
        return createVersionedResourceUrl("/feed");
    }

    public String getRepostUrl(String postId) {
        return createVersionedResourceUrl("/feed/"+postId+"/reposts");
    }

    public String getCommentsUrl(String postId) {
        return createVersionedResourceUrl("/feed/"+postId+"/comments");
    }

    public String getLikesUrl(String postId) {
        return createVersionedResourceUrl("/feed/"+postId+"/likes");
    }

    public String getAuthorUrl(String authorId, String providerId, String providerUserId) {
        StringBuilder stringBuilder = new StringBuilder();
        // Produces "/profiles/{providerId}/{authorId}"; providerUserId plays no part in the path.
        stringBuilder.append("/profiles").append("/").append(providerId).append("/").append(authorId);
        return createVersionedResourceUrl(stringBuilder.toString());
    }

}
