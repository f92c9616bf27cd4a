package com.dorlatia.socialfeed.backend.request;

import android.content.Intent;

import com.dorlatia.socialfeed.SelreTraApplication;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.ServiceContextRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Post;

/**
 * Extends ServiceContextRequest so that getContext() is available for the broadcast.
 */
public class UnFavoriteRequest extends ServiceContextRequest<Post> implements CacheableRequest<Post>{

    private String postId;


    public UnFavoriteRequest(String postId) {
        this.postId = postId;
    }

    @Override
    public Object generateCacheKey() {
        // The key is constant, so all unfavorite requests share one cache key.
        return "unlike_post";
    }

    @Override
    public Post process(SelreTra selreTra) throws SelreTraException {
        Post post = selreTra.unFavorite(postId);
        // The intent carries the post as returned by the server; if unFavorite throws, nothing is
        // broadcast.
        Intent intent = SelreTraApplication.getInstance().getIntentFactory().createPostUpdatedIntent(post);
        // broadcast that a post has been updated
        getContext().sendBroadcast(intent);
        return post;
    }

    @Override
    public Class<Post> getClazz() {
        return Post.class;
    }
}
