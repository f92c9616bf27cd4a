/*
 * Loads the favorites feed, optionally for one provider account and optionally continuing after a
 * given post. process builds a Paging from those two fields before calling the client. The result
 * is cached under the toString text.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.Paging;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.Feed;

public class FavoriteFeedRequest implements CacheableRequest<Feed> {

    private String postId;
    private Connection connection;

    public FavoriteFeedRequest(Connection connection, String postId) {
        this.connection = connection;
        this.postId = postId;
    }

    @Override
    public Object generateCacheKey() {
        return toString();
    }

    @Override
    public Feed process(SelreTra selreTra) throws SelreTraException {
        Paging paging = new Paging();
        // With a postId, the page after that post is asked for (load more).
        if (postId != null)
            paging.maxId(postId);
        // Without a connection, the paging names no provider, so the feed is not narrowed to one
        // account.
        if (connection != null) {
            paging.providerCode(connection.getProviderId());
            paging.providerUserId(connection.getProviderUserId());
        }
        return selreTra.getFavoriteFeed(paging);
    }

    @Override
    public Class<Feed> getClazz() {
        return Feed.class;
    }

    @Override
    public String toString() {
        // With provider X, user 123 and post p9, this gives FavoriteFeedRequest
        // {connectionProviderId=X, connectionUserId=123, postId='p9'}. With only the post it gives
        // FavoriteFeedRequest {, postId='p9'}, and with neither it gives FavoriteFeedRequest {}.
        StringBuilder sb = new StringBuilder("FavoriteFeedRequest {");
        if (connection != null) {
            sb.append("connectionProviderId=").append(connection.getProviderId());
            sb.append(", connectionUserId=").append(connection.getProviderUserId());
        }
        if (postId != null)
            sb.append(", postId='").append(postId).append('\'');

        sb.append('}');
        return sb.toString();
    }
}
