/*
 * Builds cacheable requests for three feed kinds and for the connection list, so callers depend on
 * this interface rather than on concrete request classes.
 */
package com.dorlatia.socialfeed.backend;

import com.dorlatia.socialfeed.AppSection;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.Feed;

public interface RequestFactory {

    CacheableRequest<Feed> createHomeFeedRequest(Connection connection, String postId);

    CacheableRequest<Feed> createUserFeedRequest(Connection connection, String postId);

    CacheableRequest<Feed> createFavoriteFeedRequest(Connection connection, String postId);

    /**
     * When section is non-null, only connections whose provider that section accepts are kept.
     */
    CacheableRequest<ConnectionList> createEnabledConnectionListRequest(AppSection section);

    CacheableRequest<ConnectionList> createAllConnectionListRequest(AppSection section);

}
