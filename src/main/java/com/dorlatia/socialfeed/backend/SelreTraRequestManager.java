/*
 * Implements RequestExecutor on top of a RoboSpice SpiceManager whose work runs in
 * SelreTraService. Cacheable calls pass the request's generateCacheKey() to RoboSpice as the cache
 * key, so two requests with equal keys share one cache entry. Outcomes return through
 * SpiceRequestListenerWrapper, which turns them into RequestListener callbacks. The
 * Future-returning cache methods of RequestExecutor are not declared here, so the methods of the
 * same signature inherited from SpiceManager fulfil them.
 */
package com.dorlatia.socialfeed.backend;

import android.content.Context;

import com.dorlatia.socialfeed.backend.service.SelreTraService;
import com.dorlatia.socialfeed.util.LogUtils;
import com.octo.android.robospice.SpiceManager;

/**
 * RoboSpice manager bound to SelreTraService. It wraps the app's requests and listeners into
 * their RoboSpice counterparts.
 */
public class SelreTraRequestManager extends SpiceManager implements RequestExecutor {

    static final String TAG = LogUtils.makeLogTag(SelreTraRequestManager.class);

    public SelreTraRequestManager() {
        super(SelreTraService.class);
    }

    @Override
    public <T> void execute(Request<T> request, RequestListener<T> requestListener) {
        // No cache key is given, so the result is not stored in the cache.
        super.execute(new SpiceRequestWrapper<>(request),
                new SpiceRequestListenerWrapper<>(requestListener));
    }

    @Override
    public <T> void execute(CacheableRequest<T> request, long cacheExpiryDuration, RequestListener<T> requestListener) {
        // The result is stored under the request's key. RoboSpice compares cacheExpiryDuration
        // with the age of any existing entry.
        super.execute(new SpiceRequestWrapper<>(request), request.generateCacheKey(), cacheExpiryDuration,
                new SpiceRequestListenerWrapper<>(requestListener));
    }

    @Override
    public <T> void getFromCacheAndLoadFromNetworkIfExpired(CacheableRequest<T> request, long cacheExpiryDuration, RequestListener<T> requestListener) {
        // Returns the cached value under the request's key when one exists and is younger than
        // cacheExpiryDuration. Otherwise the request runs again.
        super.getFromCacheAndLoadFromNetworkIfExpired(new SpiceRequestWrapper<>(request),
                request.generateCacheKey(), cacheExpiryDuration,
                new SpiceRequestListenerWrapper<>(requestListener));
    }

    @Override
    public <T> void getFromCache(Class<T> clazz, Object requestCacheKey, long cacheExpiryDuration, RequestListener<T> requestListener) {
        // No request is wrapped here, so nothing is loaded. The listener only sees what the cache
        // holds for clazz and key.
        super.getFromCache(clazz, requestCacheKey, cacheExpiryDuration,
                new SpiceRequestListenerWrapper<>(requestListener));
    }

    @Override
    public <T> void putInCache(Object requestCacheKey, T data, RequestListener<T> listener) {
        super.putInCache(requestCacheKey, data, new SpiceRequestListenerWrapper<>(listener));
    }

    /**
     * Done at once, not on RoboSpice's executor: run later, it would also drop the listener of a
     * request executed right after this call.
     */
    @Override
    public void dontNotifyAnyRequestListeners() {
        dontNotifyAnyRequestListenersInternal();
    }

    @Override
    public synchronized void start(Context context) {
        LogUtils.LOGI(TAG, "Starting RequestExecutor service");
        super.start(context);
    }

    @Override
    public synchronized void shouldStop() {
        LogUtils.LOGI(TAG, "Stopping RequestExecutor service");
        // The isStarted check turns a shouldStop call on a manager that is not running into a
        // no-op, apart from the log line.
        if (isStarted())
            super.shouldStop();
    }
}
