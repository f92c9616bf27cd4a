/*
 * Default RequestFactory that maps each factory method to one concrete request class and passes
 * its arguments through unchanged. The two connection-list methods share ConnectionsRequest and
 * differ only in the onlyEnabled flag. That flag also becomes part of the cache key.
 */
package com.dorlatia.socialfeed.backend;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.backend.request.ConnectionsRequest;
import com.dorlatia.socialfeed.backend.request.FavoriteFeedRequest;
import com.dorlatia.socialfeed.backend.request.HomeFeedRequest;
import com.dorlatia.socialfeed.backend.request.UserFeedRequest;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.Feed;

public class RequestFactoryImpl implements RequestFactory {

    @Override
    public CacheableRequest<Feed> createHomeFeedRequest(Connection connection, String postId) {
        return new HomeFeedRequest(connection, postId);
    }

    @Override
    public CacheableRequest<Feed> createUserFeedRequest(Connection connection, String postId) {
        return new UserFeedRequest(connection, postId);
    }

    @Override
    public CacheableRequest<Feed> createFavoriteFeedRequest(Connection connection, String postId) {
        return new FavoriteFeedRequest(connection, postId);
    }

    @Override
    public CacheableRequest<ConnectionList> createEnabledConnectionListRequest(AppSection section) {
        // true makes process ask only for enabled connections. Because the flag appears in the
        // toString-based cache key, the enabled list and the full list are cached separately.
        return new ConnectionsRequest(true, section);
    }

    @Override
    public CacheableRequest<ConnectionList> createAllConnectionListRequest(AppSection section) {
        // false fetches every connection, then applies the same section filter as the enabled
        // variant.
        return new ConnectionsRequest(false, section);
    }
}
