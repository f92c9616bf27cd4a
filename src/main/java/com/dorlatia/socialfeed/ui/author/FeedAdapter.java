/*
 * Binds each post of a Feed to a PostView row in a RecyclerView and turns taps on the row into
 * actions. onCreateViewHolder inflates the item layout. onBindViewHolder fetches the PostView by
 * the same id, fills it from the post at that position and attaches listeners that capture that
 * post. Most taps start an activity through the stored Context, using an intent from the
 * IntentFactory. The favorite tap instead updates the post and its view in place and sends a
 * request through the RequestExecutor.
 */
package com.dorlatia.socialfeed.ui.author;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.Request;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.FavoriteRequest;
import com.dorlatia.socialfeed.backend.request.UnFavoriteRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.common.view.PostView;
import com.dorlatia.socialfeed.ui.common.view.ViewHolder;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Used to display a collection of posts in the user feed
 *
 */
public class FeedAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * The Feed is read by position on each bind and by size in getItemCount, so the row count
     * follows what the Feed holds when the RecyclerView asks.
     */
    Feed feed;
    IntentFactory intentFactory;
    Context context;
    RequestExecutor requestManager;

    public FeedAdapter(Feed feed, IntentFactory intentFactory, Context context, RequestExecutor requestManager) {
        this.feed = feed;
        this.intentFactory = intentFactory;
        this.context = context;
        this.requestManager = requestManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_feed_item, parent, false);

        // The id given to the holder here is the one onBindViewHolder passes to holder.get before
        // casting the result to PostView.
        return new ViewHolder(view, R.id.post_view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // New listeners are made on every bind, each closing over this post, so a recycled row
        // acts on the post it now shows rather than the one it showed before.
        final Post post = feed.get(position);
        final PostView postView = (PostView) holder.get(R.id.post_view);

        postView.setPost(post);

        postView.setOnPhotoClickListener(new PostView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(String url) {
                // The single tapped URL is wrapped in a one-element list and opened at index 0, so
                // the photo viewer is given just that photo.
                context.startActivity(intentFactory.createPhotoViewerIntent(new ArrayList<String>(Arrays.asList(url)), 0));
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
                // The local post changes here, and the server is told. The count moves with the
                // flag, so 4 becomes 5 on favoriting and returns to 4 on a second tap.
                post.setFavorited(!post.isFavorited());
                if(post.isFavorited()) {
                    post.setFavoriteCount(post.getFavoriteCount() + 1);
                } else {
                    post.setFavoriteCount(post.getFavoriteCount() - 1);
                }

                postView.setFavoriteCount(post.getFavoriteCount());
                postView.setFavorited(post.isFavorited());
                // The request type follows the flag just toggled: a tap that turns favorited on
                // sends FavoriteRequest, one that turns it off sends UnFavoriteRequest, both for
                // the same post id.
                Request request = post.isFavorited() ? new FavoriteRequest(post.getId()) : new UnFavoriteRequest(post.getId());
                requestManager.execute(request, new BaseRequestListener());
            }

            @Override
            public void onRepostClick() {
                context.startActivity(intentFactory.createRepostIntent(post));
            }
        });


        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intentFactory.createPostDetailsIntent(post));
            }
        });

        // Both author listeners share one ConnectionKey built from the post's provider id and
        // provider user id; only the Author that PostView passes differs between them.
        ConnectionKey connectionKey = new ConnectionKey(post.getProviderId(), post.getProviderUserId());
        postView.setOnPostAuthorClickListener(new OnAuthorClickListener(connectionKey));
        postView.setOnRePostAuthorClickListener(new OnAuthorClickListener(connectionKey));
    }

    @Override
    public int getItemCount() {
        return feed.size();
    }

    /**
     * Opens a profile for whichever Author PostView reports, paired with the key fixed at
     * construction.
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

}
