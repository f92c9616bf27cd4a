/*
 * Keeps cached feeds in step with a post that changed elsewhere in the app, so lists show the new
 * state without fetching again. On a post-updated broadcast, handleReceive reads the Post, starts
 * the request executor and walks every Feed cache key. Each key is routed by the request name it
 * contains to one update rule, and only feeds that changed are written back. shouldStop runs in
 * the finally block whether or not the walk throws. Any exception is swallowed, so an error leaves
 * the remaining keys unprocessed.
 */
package com.dorlatia.socialfeed.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.google.inject.Inject;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import java.util.List;

public class PostUpdatedSyncBroadcastReceiver extends CommonBroadcastReceiver {

    @Inject
    private RequestFactory requestFactory;
    @Inject
    private RequestExecutor requestExecutor;

    public PostUpdatedSyncBroadcastReceiver(Context context) {
        super(context);
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentFactory.ACTION_POST_UPDATED);
        return intentFilter;
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Broadcasts without a post are dropped before the executor is started.
        if(!intent.hasExtra(IntentFactory.EXTRA_POST)){
            return;
        }
        Post updatedPost = (Post)intent.getSerializableExtra(IntentFactory.EXTRA_POST);

        requestExecutor.start(context);
        try {
            startCacheUpdate(updatedPost);
        } catch (Exception ignored){

        } finally {
            requestExecutor.shouldStop();
        }
    }

    private void startCacheUpdate(Post updatedPost) throws Exception {

        List<Object> cacheKeys = requestExecutor.getAllCacheKeys(Feed.class).get();
        for(Object cacheKey : cacheKeys){
            Feed cachedFeed = requestExecutor.getDataFromCache(Feed.class, cacheKey).get();
            // Skips a key whose cached data is missing.
            if(cachedFeed ==null){
                continue;
            }
            boolean needUpdate = false;
            // This assumes Feed cache keys are strings. Any other key throws, which ends the loop
            // quietly in handleReceive.
            String strCacheKey = (String) cacheKey;
            if(strCacheKey.contains("FavoriteFeedRequest")){
                needUpdate = updateFavoritesFeedCache(strCacheKey, cachedFeed, updatedPost);
            } else if(strCacheKey.contains("HomeFeedRequest")){
                needUpdate = updateHomeFeedCache(cachedFeed, updatedPost);
            } else if(strCacheKey.contains("UserFeedRequest")){
                needUpdate = updateUserFeedCache(cachedFeed, updatedPost);
            }
            // Writes back only feeds a rule changed, so unaffected feeds are not stored again.
            if(needUpdate) {
                requestExecutor.putInCache(cacheKey, cachedFeed);
            }
        }
    }

    /**
     * Removes the post if it is cached but no longer favorited. It is added at the top only if it
     * is favorited, not yet cached, the key contains its provider id and the key has no "postId".
     * Otherwise nothing changes. Example: for a favorited post from provider "p1" under a key
     * holding "p1" and no "postId", the post is inserted at index 0 and true is returned.
     */
    private boolean updateFavoritesFeedCache(String cacheKey, Feed cachedFeed, Post updatedPost) {
        boolean status = true;
        if(cachedFeed.contains(updatedPost) && !updatedPost.isFavorited()){
            cachedFeed.remove(updatedPost);
        } else if(cachedFeed.contains(updatedPost) || !updatedPost.isFavorited()
                || !cacheKey.contains(updatedPost.getProviderId()) || cacheKey.contains("postId")){
            status = false;
        } else {
            cachedFeed.add(0,updatedPost);
        }
        return status;
    }

    /**
     * Replaces the cached copy at its current index. This depends on contains and indexOf finding
     * the post by equality, and a post not already in the feed is never added.
     */
    private boolean updateHomeFeedCache(Feed cachedFeed, Post updatedPost){
        boolean status = true;
        if(cachedFeed.contains(updatedPost)){
            cachedFeed.set(cachedFeed.indexOf(updatedPost), updatedPost);
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Applies the same in-place replacement rule as the home feed.
     */
    private boolean updateUserFeedCache(Feed cachedFeed, Post updatedPost){
        boolean status = true;
        if(cachedFeed.contains(updatedPost)){
            cachedFeed.set(cachedFeed.indexOf(updatedPost), updatedPost);
        } else {
            status = false;
        }
        return status;
    }
}
