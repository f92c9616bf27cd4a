/*
 * Loads the comment list for one post, cached separately for each post.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.CommentList;

public class CommentsRequest implements CacheableRequest<CommentList> {

    private String postId;

    public CommentsRequest(String postId) {
        this.postId = postId;
    }

    @Override
    public Object generateCacheKey() {
        // For example, post 42 gives comments_42. A null id gives comments_null, which all such
        // requests share.
        return "comments_" + postId;
    }

    @Override
    public CommentList process(SelreTra selreTra) throws SelreTraException {
        return selreTra.getComments(postId);
    }

    @Override
    public Class<CommentList> getClazz() {
        return CommentList.class;
    }
}
