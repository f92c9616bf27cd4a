/*
 * Feed page of favourited posts: it fetches through the favourite feed request and hides the
 * publish button. Posts are dropped from the list as soon as they are unfavourited, either through
 * a post update broadcast or a favourite tap in this list.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.os.Bundle;
import android.view.View;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

public class FavoriteFeedFragment extends FeedListFragment {
    @Override
    CacheableRequest<Feed> createFeedRequest(Connection connection, String nextPostId) {
        return requestFactory.createFavoriteFeedRequest(connection, nextPostId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPublishPostBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPostUpdated(Post post) {
        // Unlike the base class, a post that is still favourited is left as it is rather than
        // replaced.
        if (!mFeed.contains(post)) return;
        if (!post.isFavorited()) {
            mFeed.remove(post);
            updateItems();
        }
    }

    @Override
    public void onFavoriteClicked(String postId, boolean favorite) {
        // The base class sends the favourite or unfavourite request before the list is trimmed.
        super.onFavoriteClicked(postId, favorite);

        boolean isChanged = false;
        // Removes every post with this id, stepping back after each removal so the following post
        // is not skipped.
        for (int i = 0; i < mFeed.size(); i++) {
            Post post = mFeed.get(i);
            if (post.getId().equals(postId)) {
                mFeed.remove(post);
                // The next post has moved into this index.
                i--;
                isChanged = true;
            }
        }
        if (isChanged) {
            updateItems();
        }
    }

    private void updateItems() {
        // With nothing left the adapter is cleared, and startLoadingIfNeed then loads again on the
        // next visible resume.
        if (mFeed.isEmpty()) {
            setListAdapter(null);
        } else {
            ((FeedListAdapter) getListAdapter()).setItems(mFeed);
        }
    }
}
