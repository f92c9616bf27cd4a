/*
 * User-feed list page: the shared list fragment's request hook returns the factory's user-feed
 * request for the connection, passing after unchanged.
 */
package com.dorlatia.socialfeed.ui.feed;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.Feed;

public class UserFeedFragment extends FeedListFragment {

    @Override
    CacheableRequest<Feed> createFeedRequest(Connection connection, String after) {
        return requestFactory.createUserFeedRequest(connection, after);
    }

}
