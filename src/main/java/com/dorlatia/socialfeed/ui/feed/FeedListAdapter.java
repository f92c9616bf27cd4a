/*
 * Binds each Post of a Feed to a single PostView row and wires that row's clicks. The photo, link,
 * comment, repost and author taps, and a tap on the row itself, each start an activity built by an
 * IntentFactory. The favourite button flips the post's state locally and reports it to an
 * OnFavoriteClickListener, which sends the server request. Listeners are set again on every bind
 * because rows are reused for different posts.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.content.Context;
import android.view.View;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.dorlatia.socialfeed.ui.common.view.PostView;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedListAdapter extends SingleTypeAdapter<Post> {

    /**
     * Receives each favourite toggle; FeedListFragment passes itself here.
     */
    private OnFavoriteClickListener feedListFragment;
    private Context context;

    private IntentFactory intentFactory;

    public FeedListAdapter(OnFavoriteClickListener callback, Context context, Feed posts) {
        super(context, R.layout.lv_feed_item, posts);
        this.context = context;
        this.feedListFragment = callback;
        this.intentFactory = new IntentFactoryImpl(context);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.post_view};
    }

    @Override
    protected void update(int position, final Post post) {
        final PostView postView = view(0);
        postView.setPost(post);
        postView.setOnPhotoClickListener(new PostView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(String photoUrl) {
                // The viewer gets a one-item list holding only the tapped photo, opened at index
                // 0.
                context.startActivity(intentFactory.createPhotoViewerIntent(
                        new ArrayList<String>(Arrays.asList(photoUrl)), 0));
            }
        });

        postView.setOnLinkClickListener(new PostView.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                context.startActivity(intentFactory.createBrowseUrlIntent(url));
            }
        });

        postView.setOnActionsClickListener(new PostView.OnActionClickListener() {
            @Override
            public void onCommentClick() {
                context.startActivity(intentFactory.createWriteCommentIntent(post));
            }

            @Override
            public void onFavoriteClick() {
                // The Post is changed in place, so a feed list holding the same object sees the
                // new state and count without a reload. Example: an unfavourited post with count 4
                // becomes favourited with 5, and a second tap returns it to unfavourited with 4.
                post.setFavorited(!post.isFavorited());
                if (post.isFavorited()) {
                    post.setFavoriteCount(post.getFavoriteCount() + 1);
                } else {
                    post.setFavoriteCount(post.getFavoriteCount() - 1);
                }

                // The view is updated directly instead of rebinding the whole row.
                postView.setFavoriteCount(post.getFavoriteCount());
                postView.setFavorited(post.isFavorited());
                // The listener gets the new state, so true leads to a favourite request and false
                // to an unfavourite one.
                feedListFragment.onFavoriteClicked(post.getId(), post.isFavorited());
            }

            @Override
            public void onRepostClick() {
                context.startActivity(intentFactory.createRepostIntent(post));
            }
        });

        // One key, built from the post's provider id and provider user id, serves both the post
        // author listener and the repost author listener.
        ConnectionKey connectionKey = new ConnectionKey(post.getProviderId(), post.getProviderUserId());
        postView.setOnPostAuthorClickListener(new OnAuthorClickListener(connectionKey));
        postView.setOnRePostAuthorClickListener(new OnAuthorClickListener(connectionKey));

        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intentFactory.createPostDetailsIntent(post));
            }
        });
    }

    /**
     * Pairs whichever Author is tapped with the connection key of the post this row was bound to.
     */
    final class OnAuthorClickListener implements PostView.OnAuthorClickListener {
        private ConnectionKey connectionKey;

        OnAuthorClickListener(ConnectionKey connectionKey) {
            this.connectionKey = connectionKey;
        }

        @Override
        public void onAuthorClick(Author author) {
            context.startActivity(intentFactory.createAuthorProfileIntent(author, connectionKey));
        }
    }

    /**
     * Callback for favourite toggles; favorite is the state after the tap.
     */
    public interface OnFavoriteClickListener {
        public void onFavoriteClicked(String postId, boolean favorite);
    }
}
