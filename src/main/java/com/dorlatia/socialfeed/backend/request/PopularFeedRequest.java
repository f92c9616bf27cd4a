/*
 * Asks SelreTra for the popular post feed, bounded by maxRank and tagged with the locale
 * LocaleFactory gives at construction. toString prints both values and doubles as the cache key,
 * so two requests share a cache entry only when lang and maxRank print the same.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.util.LocaleFactory;
import com.selretra.sdk.Lang;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Feed;

/**
 * Popular Post Feed
 */
public class PopularFeedRequest implements CacheableRequest<Feed> {

    Lang lang;
    long maxRank;

    /**
     * Leaves maxRank at its default of 0, so the key reads maxRank=0.
     */
    public PopularFeedRequest() {
        lang = LocaleFactory.getInstance();
    }

    public PopularFeedRequest(long maxRank) {
        this.maxRank = maxRank;
        lang = LocaleFactory.getInstance();
    }

    @Override
    public Object generateCacheKey() {
        return toString();
    }

    @Override
    public Feed process(SelreTra selreTra) throws SelreTraException {
        return selreTra.getPopular(maxRank,lang);
    }

    @Override
    public Class<Feed> getClazz() {
        return Feed.class;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PopularFeedRequest{");
        sb.append("lang=").append(lang);
        sb.append(", maxRank=").append(maxRank);
        sb.append('}');
        return sb.toString();
    }
}
