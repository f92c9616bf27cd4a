/*
 * RoboSpice service that runs the app's requests with the SelreTra client and keeps results in
 * memory only. On creation it takes the application-wide client from RoboGuice. Each
 * SpiceRequestWrapper passing through addRequest is given that client and this service before
 * RoboSpice queues it. createCacheManager registers one bounded LRU persister per listed result
 * class.
 */
package com.dorlatia.socialfeed.backend.service;

import android.app.Application;

import com.dorlatia.socialfeed.backend.SpiceRequestWrapper;
import com.google.inject.Inject;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.CommentList;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.User;

import java.util.Set;

import roboguice.RoboGuice;

/**
 * Runs the app's requests against the SelreTra client and keeps their results in memory, one
 * cache per result type (Void: the send/repost/comment results the notifications follow).
 */
public class SelreTraService extends SpiceService {

    /**
     * Per result class: each LRU cache keeps at most 50 entries, and adding a 51st drops the least
     * recently used one.
     */
    static final int CACHE_SIZE = 50;

    @Inject
    SelreTra selreTra;

    /**
     * A SpiceService is no RoboGuice context, so the application's injector fills it.
     */
    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(), so selreTra is set before the service's own
        // set-up and before any request can reach addRequest.
        RoboGuice.getInjector(getApplication()).injectMembersWithoutViews(this);
        super.onCreate();
    }

    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();
        addPersister(cacheManager, Feed.class);
        addPersister(cacheManager, ConnectionList.class);
        addPersister(cacheManager, User.class);
        addPersister(cacheManager, Post.class);
        addPersister(cacheManager, CommentList.class);
        addPersister(cacheManager, Author.class);
        addPersister(cacheManager, Void.class);
        return cacheManager;
    }

    /**
     * The LruCache is keyed by Object because RoboSpice cache keys are not limited to one type.
     */
    private static <T> void addPersister(CacheManager cacheManager, Class<T> type) {
        cacheManager.addPersister(new LruCacheObjectPersister<T>(type, new LruCache<Object, CacheItem<T>>(CACHE_SIZE)));
    }

    /**
     * Requests read only from the cache are RoboSpice's own, not wrappers.
     */
    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        // Only wrappers take the client; other requests go to RoboSpice unchanged.
        if (request.getSpiceRequest() instanceof SpiceRequestWrapper) {
            SpiceRequestWrapper<?> wrapper = (SpiceRequestWrapper<?>) request.getSpiceRequest();
            // Done before super.addRequest, so the wrapper holds the client and service before the
            // request can be run.
            wrapper.setSelreTraClient(selreTra);
            wrapper.attachServiceContext(this);
        }
        super.addRequest(request, listRequestListener);
    }
}
