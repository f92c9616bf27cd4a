package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.Paging;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.Feed;

/**
 * Home Feed for the current user, filtered by a specific connection for that user
 */
public class HomeFeedRequest implements CacheableRequest<Feed>{

    private Connection connection;

    private String postId;

    public HomeFeedRequest(Connection connection, String postId) {
        this.connection = connection;
        this.postId = postId;
    }


    public HomeFeedRequest() {
    }

    @Override
    public Class<Feed> getClazz() {
        return Feed.class;
    }

    /**
     * Generate a cache key for the case of the HomeFeedRequest:<br/>
     * The cache key is the same of the toString() method that will contain both the connection info and
     * the post id (used for load more)
     */
    @Override
    public Object generateCacheKey() {
        // The cache key is toString(), so changing its fields or format changes which requests
        // share a cached feed.
        return toString();
    }

    @Override
    public Feed process(SelreTra selreTra) throws SelreTraException {
        // With no post id and no connection, Paging stays empty and the unfiltered home feed is
        // requested.
        Paging paging = new Paging();
        // postId is the upper bound used for load more; null asks for the newest page.
        if (postId!=null)
            paging.maxId(postId);
        if (connection!=null) {
            paging.providerCode(connection.getProviderId());
            paging.providerUserId(connection.getProviderUserId());
        }
        return selreTra.getHomeFeed(paging);
    }


    @Override
    public String toString() {
        // Without a connection and with post id "p9", the key is "HomeFeedRequest {,
        // postId='p9'}".
        StringBuilder sb = new StringBuilder("HomeFeedRequest {");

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
