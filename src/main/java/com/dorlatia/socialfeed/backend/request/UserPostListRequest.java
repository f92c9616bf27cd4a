/*
 * Loads the public posts of one author as seen through a given connection key, with an optional
 * post id for paging. process hands the author id, the key's provider id and provider user id, and
 * postId to SelreTra.getUserFeed, and toString builds the cache key from the same values.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;

/**
 * Public post of a specific user
 */
public class UserPostListRequest implements CacheableRequest<Feed> {

    private String authorId;
    private ConnectionKey connectionKey;
    private String postId;

    /**
     * Leaves postId null, which toString then omits from the key.
     */
    public UserPostListRequest(String authorId, ConnectionKey connectionKey) {
        this.authorId = authorId;
        this.connectionKey = connectionKey;
    }

    public UserPostListRequest(String authorId, ConnectionKey connectionKey, String postId) {
        this.authorId = authorId;
        this.connectionKey = connectionKey;
        this.postId = postId;
    }

    @Override
    public Object generateCacheKey() {
        return toString();
    }


    @Override
    public Feed process(SelreTra selreTra) throws SelreTraException {
        // connectionKey is dereferenced without a check, here and in toString, so it must be
        // non-null; postId may be null and is passed on as is.
        return selreTra.getUserFeed(authorId,connectionKey.getProviderId(),connectionKey.getProviderUserId(),postId);
    }

    @Override
    public Class<Feed> getClazz() {
        return Feed.class;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UserPostListRequest {");
        sb.append("connectionProviderId=").append(connectionKey.getProviderId());
        sb.append(", connectionUserId=").append(connectionKey.getProviderUserId());
        sb.append(", authorId=").append(authorId);
        if (postId!=null)
            sb.append(", postId='").append(postId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
