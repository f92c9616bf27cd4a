/*
 * A Request that also supplies the key its result is cached under.
 */
package com.dorlatia.socialfeed.backend;

public interface CacheableRequest<T> extends Request<T> {
    Object generateCacheKey();
}
