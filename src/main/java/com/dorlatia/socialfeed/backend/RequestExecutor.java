/*
 * Contract for running Request objects and for reading and writing a result cache whose keys are
 * arbitrary objects. The listener-based methods report their outcome through app RequestListener
 * callbacks. The Future-returning methods hand back a result to wait on. start(Context) and
 * shouldStop bracket the executor's lifecycle.
 */
package com.dorlatia.socialfeed.backend;

import android.content.Context;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;

import java.util.List;
import java.util.concurrent.Future;

public interface RequestExecutor {

    <T> void execute(Request<T> request, RequestListener<T> requestListener);

    <T> void execute(CacheableRequest<T> request, long cacheExpiryDuration, RequestListener<T> requestListener);

    <T> void getFromCacheAndLoadFromNetworkIfExpired(CacheableRequest<T> request, long cacheExpiryDuration, RequestListener<T> requestListener);

    <T> void getFromCache(Class<T> clazz, Object requestCacheKey, long cacheExpiryDuration, RequestListener<T> requestListener);

    <T> void putInCache(Object requestCacheKey, T data, RequestListener<T> listener);

    /**
     * Returns the keys of cached entries stored for results of the given class.
     */
    Future<List<Object>> getAllCacheKeys(Class<?> clazz);

    <T> Future<T> getDataFromCache(Class<T> clazz, Object requestCacheKey) throws CacheLoadingException;

    <T> Future<T> putDataInCache(Object requestCacheKey, T data) throws CacheCreationException, CacheSavingException;

    <T> void putInCache(Object requestCacheKey, T data);

    /**
     * Clears every cached entry, whatever its class.
     */
    Future<?> removeAllDataFromCache();

    <T> Future<?> removeDataFromCache(Class<T> clazz);

    <T> Future<?> removeDataFromCache(Class<T> clazz, Object requestCacheKey);

    /**
     * After this call, requests already queued or running no longer call back into their
     * listeners.
     */
    void dontNotifyAnyRequestListeners();

    void shouldStop();

    void start(Context context);
}
