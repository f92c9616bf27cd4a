/*
 * Picks the feed fragment for an app section: HOME and MY_POSTS each get their own subclass, and
 * every other section gets the favourite feed. The connection, which may be null, is stored under
 * EXTRA_CONNECTION for FeedListFragment.onCreate to read.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.os.Bundle;

import com.dorlatia.socialfeed.AppSection;
import com.selretra.sdk.model.Connection;

public class FeedFragmentFactory {
    public static FeedListFragment create(AppSection appSection, Connection connection) {
        FeedListFragment fragment;
        switch (appSection) {
            case HOME:
                fragment = new HomeFeedFragment();
                break;

            case MY_POSTS:
                fragment = new UserFeedFragment();
                break;

            default:
                fragment = new FavoriteFeedFragment();
        }

        Bundle args = new Bundle();
        args.putSerializable(FeedListFragment.EXTRA_CONNECTION, connection);
        fragment.setArguments(args);
        return fragment;
    }
}
