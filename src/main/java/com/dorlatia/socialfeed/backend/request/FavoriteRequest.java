/*
 * Marks one post as a favorite through the client, broadcasts the updated post, then returns it.
 * The broadcast uses the service Context from ServiceContextRequest, so that Context must be
 * attached before process runs.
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

public class FavoriteRequest extends ServiceContextRequest<Post> implements CacheableRequest<Post> {

    private String postId;

    public FavoriteRequest(String postId) {
        this.postId = postId;
    }

    @Override
    public Object generateCacheKey() {
        // For example, post 7 gives like_post_7.
        return "like_post_" + postId;
    }

    @Override
    public Post process(SelreTra selreTra) throws SelreTraException {
        Post result = selreTra.favorite(postId);
        Intent intent = SelreTraApplication.getInstance().getIntentFactory().createPostUpdatedIntent(result);
        // The broadcast only reaches receivers holding the post-updated permission. If favorite
        // throws, process exits before this line and nothing is sent.
        getContext().sendBroadcast(intent, IntentFactory.PERMISSION_POST_UPDATED);
        return result;
    }

    @Override
    public Class<Post> getClazz() {
        return Post.class;
    }
}
