/*
 * Publishes a new post described by a PostUpdate through SelreTra.sendPost, returning no value.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.PostUpdate;

public class SendPostRequest implements CacheableRequest<Void>{

    private PostUpdate postUpdate;

    public SendPostRequest(PostUpdate postUpdate) {
        this.postUpdate = postUpdate;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        selreTra.sendPost(postUpdate);
        return null;
    }


    @Override
    public Object generateCacheKey() {
        // Fixed key: every SendPostRequest gets publish_post whatever its content, so they all
        // share one cache entry.
        return "publish_post";
    }

    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }
}
