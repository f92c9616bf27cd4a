/*
 * Loads the current user's own posts, optionally narrowed to one linked connection and paged from
 * a given post id. process turns the two optional fields into a Paging object for
 * SelreTra.getUserFeed, and toString prints the same fields as the cache key, so each connection
 * and page has its own entry.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.Paging;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.Feed;

/**
 * To retrieve the Current user posts, filtered by a specific connection for that user
 */
public class UserFeedRequest implements CacheableRequest<Feed> {


    private Connection connection;
    private String postId;

    public UserFeedRequest(Connection connection, String postId) {
        this.connection = connection;
        this.postId = postId;
    }

    /**
     * With no arguments both fields stay null: no connection filter, no paging bound, and the key
     * is UserFeedRequest {}.
     */
    public UserFeedRequest() {
    }

    @Override
    public Class<Feed> getClazz() {
        return Feed.class;
    }


    @Override
    public Object generateCacheKey() {
        return toString();
    }

    @Override
    public Feed process(SelreTra selreTra) throws SelreTraException {
        Paging paging = new Paging();
        // A non-null postId becomes the paging maxId, which is how further pages are requested.
        if (postId!=null)
            paging.maxId(postId);
        if (connection!=null) {
            paging.providerCode(connection.getProviderId());
            paging.providerUserId(connection.getProviderUserId());
        }
        return selreTra.getUserFeed(paging);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UserFeedRequest {");
        if (connection!=null) {
            sb.append("connectionProviderId=").append(connection.getProviderId());
            sb.append(", connectionUserId=").append(connection.getProviderUserId());
        }
        if (postId!=null)
            sb.append(", postId='").append(postId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
