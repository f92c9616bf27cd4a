/*
 * Removes the favorite mark from a post and tells the rest of the app about the change. process
 * calls SelreTra.unFavorite, wraps the returned post in a post-updated intent from the
 * application's IntentFactory, broadcasts it with the post-updated permission through the context
 * supplied by ServiceContextRequest, and returns the post.
 */
package com.dorlatia.socialfeed.backend.request;

import android.content.Intent;

import com.dorlatia.socialfeed.SelreTraApplication;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.ServiceContextRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Post;

public class UnFavoriteRequest extends ServiceContextRequest<Post> implements CacheableRequest<Post>{

    private String postId;


    public UnFavoriteRequest(String postId) {
        this.postId = postId;
    }

    @Override
    public Object generateCacheKey() {
        // For post 42 the key is unlike_post_42.
        return "unlike_post_" + postId;
    }

    @Override
    public Post process(SelreTra selreTra) throws SelreTraException {
        Post post = selreTra.unFavorite(postId);
        Intent intent = SelreTraApplication.getInstance().getIntentFactory().createPostUpdatedIntent(post);
        // broadcast that a post has been updated
        getContext().sendBroadcast(intent, IntentFactory.PERMISSION_POST_UPDATED);
        return post;
    }

    @Override
    public Class<Post> getClazz() {
        return Post.class;
    }
}
