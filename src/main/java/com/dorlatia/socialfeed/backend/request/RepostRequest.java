/*
 * Reposts a post, chosen by id, with the given Repost payload through SelreTra, returning no
 * value.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Repost;

public class RepostRequest implements CacheableRequest<Void> {

    private String postId;
    private Repost repost;


    public RepostRequest(String postId, Repost repost) {
        this.postId = postId;
        this.repost = repost;
    }


    @Override
    public Object generateCacheKey() {
        // The key is a fixed string, not tied to postId or the payload, so every RepostRequest
        // yields the same key whatever post it targets and all of them share one cache entry.
        return "share_post";
    }

    /**
     * Delegate the post repost to the SelreTra backend
     * @param selreTra
     * @throws SelreTraException
     */
    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        selreTra.repost(postId, repost);
        return null;
    }


    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }
}
