/*
 * Adds a comment with the given message to a post through SelreTra.addComment and returns no
 * value.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;

public class SendCommentRequest implements CacheableRequest<Void> {

    private String postId;

    private String message;

    public SendCommentRequest(String postId, String message) {
        this.postId = postId;
        this.message = message;
    }

    @Override
    public Object generateCacheKey() {
        // The key depends on postId only, so for post 42 it is send_comment_42 whatever the
        // message, and two comments on one post share a key.
        return "send_comment_"+postId;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        selreTra.addComment(postId,message);
        return null;
    }


    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }
}
