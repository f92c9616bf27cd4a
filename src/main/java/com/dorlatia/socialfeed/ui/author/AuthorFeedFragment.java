/*
 * Shows an author's posts as an endless, pull-to-refresh list on the author pager. Every page
 * lands in the shared mFeed list. loadFeed asks for the first page, and pullMoreFeed asks for the
 * page after the id of the last post held. FeedRequestListener replaces mFeed on refresh and
 * appends to it otherwise. FeedAdapter reads mFeed directly, so the listener creates it only once
 * and later just notifies it. Errors become empty-list text before any adapter exists and toasts
 * afterwards; the RequestExecutor runs between onStart and onStop.
 */
package com.dorlatia.socialfeed.ui.author;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.UserPostListRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.common.CommonRecyclerFragment;
import com.dorlatia.socialfeed.ui.common.view.EndlessRecyclerView;
import com.dorlatia.socialfeed.ui.common.view.SpacesItemDecoration;
import com.dorlatia.socialfeed.util.LogUtils;
import com.dorlatia.socialfeed.util.ServiceUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import roboguice.inject.InjectView;

public class AuthorFeedFragment extends CommonRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String EXTRA_AUTHOR = "author";
    public static final String EXTRA_CONNECTION = "connection";
    static final String TAG = LogUtils.makeLogTag(AuthorFeedFragment.class);

    @InjectView(R.id.ptr_layout)
    SwipeRefreshLayout mPullToRefreshLayout;

    @InjectView(android.R.id.list)
    private EndlessRecyclerView mRecyclerView;

    @Inject
    RequestExecutor requestManager;

    @Inject
    IntentFactory intentFactory;

    /**
     * This list outlives the view and is the one the adapter displays, so it is changed in place
     * and never reassigned.
     */
    protected Feed mFeed = new Feed();

    private Author author;
    private ConnectionKey connectionKey;

    private CacheableRequest<Feed> currentRequest;

    public static AuthorFeedFragment newInstance(Author author, ConnectionKey connectionKey) {
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_AUTHOR, author);
        b.putSerializable(EXTRA_CONNECTION, connectionKey);
        AuthorFeedFragment fragment = new AuthorFeedFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setProgressViewOffset(true,
                ServiceUtils.getIntPixels(getActivity(), 200),
                ServiceUtils.getIntPixels(getActivity(), 232));
        // The refresh spinner uses the theme's primary color as its background and white for the
        // arrow.
        mPullToRefreshLayout.setProgressBackgroundColorSchemeColor(getThemeManager().getColorPrimary(getActivity()));
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.white);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider), true));
        mRecyclerView.setPaginateListener(new EndlessRecyclerView.PaginateListener() {
            @Override
            public void onLoadMore() {
                // Before the first page arrives there is no post id to page from, so load-more
                // does nothing.
                if (!mFeed.isEmpty()) {
                    // The last post held is the paging cursor: with 20 posts, the next request
                    // asks for posts after mFeed.get(19).getId().
                    Post lastFeedPost = mFeed.get(mFeed.size() - 1);
                    pullMoreFeed(lastFeedPost.getId());
                }
            }
        });

        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);

        // Pull feed items when we initially start
        if (mFeed.isEmpty()) {
            // One load: RoboSpice joins two equal requests, and a listener that does not clear
            // mFeed could then add the same page twice.
            loadFeed(true);
        } else {
            // A recreated view shows the posts held.
            setRecyclerAdapter(createAdapter());
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh always forces a network load of the first page.
        loadFeed(true);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle b = getArguments();
        author = (Author) b.getSerializable(EXTRA_AUTHOR);
        connectionKey = (ConnectionKey) b.getSerializable(EXTRA_CONNECTION);
    }

    @Override
    public void onStart() {
        super.onStart();
        requestManager.start(getActivity());
    }

    @Override
    public void onStop() {
        requestManager.shouldStop();
        super.onStop();
    }

    /**
     * With refresh true, ALWAYS_EXPIRED counts any cached feed as expired, so the network is
     * always queried; with false, a cached first page of any age is accepted.
     */
    private void loadFeed(boolean refresh) {
        Log.d(TAG, refresh ? "Start refresh feed" : "Start load feed");

        // Uses cached data and loads data from the API if it has expired.
        requestManager.getFromCacheAndLoadFromNetworkIfExpired(
                createRequest(null),
                refresh ? DurationInMillis.ALWAYS_EXPIRED : DurationInMillis.ALWAYS_RETURNED,
                new FeedRequestListener(refresh));
    }

    private void pullMoreFeed(String postId) {
        Log.d(TAG, "Start load feed after postId: " + postId);
        // Pages use ALWAYS_RETURNED, so a page cached earlier for the same post id is reused
        // without a network call.
        requestManager.execute(createRequest(postId), DurationInMillis.ALWAYS_RETURNED, new FeedRequestListener(false));
    }

    private CacheableRequest<Feed> createRequest(String postId) {
        // A null postId asks for the newest posts, while a post id asks for the posts after it.
        currentRequest = new UserPostListRequest(author.getExternalId(), connectionKey, postId);
        return currentRequest;
    }

    @Override
    public void setRecyclerAdapter(RecyclerView.Adapter recyclerAdapter) {
        // Every adapter, including those from createAdapter, is wrapped here so the list leaves
        // room for the pager header.
        super.setRecyclerAdapter(new RecyclerViewMaterialAdapter(recyclerAdapter));
    }

    private RecyclerView.Adapter createAdapter() {
        // FeedAdapter is given mFeed itself, so later changes to the list appear after a notify
        // without building a new adapter.
        return new FeedAdapter(mFeed, intentFactory, getActivity(), requestManager);
    }

    private class FeedRequestListener implements RequestListener<Feed> {

        /**
         * This is true for the first page and for refreshes, and false for follow-on pages.
         */
        private boolean needRefreshFeed;

        private FeedRequestListener(boolean needRefreshFeed) {
            this.needRefreshFeed = needRefreshFeed;
        }

        @Override
        public void success(Feed posts) {
            // if we must pull from the top we clear the adapter, if not then we paginate
            if (needRefreshFeed) {
                // The old posts are cleared only when the reply arrives, so they stay visible
                // during a refresh, and pagination is switched back on.
                mFeed.clear();
                mRecyclerView.setHasMoreItems(true);
            }
            // if posts empty we have no more items to load (pagination)
            if (!posts.isEmpty()) {
                mFeed.addAll(posts);
            } else {
                // An empty page turns pagination off, until a refresh turns it on again.
                mRecyclerView.setHasMoreItems(false);
            }
            // The first successful reply creates the adapter; later replies only notify it, since
            // it already reads mFeed.
            if (mRecyclerView.getAdapter() == null) {
                setRecyclerAdapter(createAdapter());
            } else {
                notifyDataSetChanged();
            }
            onLoadComplete();
        }

        @Override
        public void failure(SelreTraException exception) {
            dispatchError(getString(R.string.message_service_unavailable));
            onLoadComplete();
        }

        @Override
        public void connectionError() {
            dispatchError(getString(R.string.message_on_load_connection_error));
            onLoadComplete();
        }

        /**
         * This runs after success and after every error, ending both the pull spinner and the
         * load-more progress.
         */
        private void onLoadComplete() {
            // remove pull to refresh layout
            mPullToRefreshLayout.setRefreshing(false);
            // remove the progress bar
            mRecyclerView.onLoadComplete();
        }


        private void dispatchError(String message) {
            // A missing adapter means nothing has loaded yet, so the message becomes the
            // empty-list text and an adapter over mFeed is still attached.
            if (mRecyclerView.getAdapter() == null) {
                // set empty recycler view with error text.
                mRecyclerView.setEmptyText(message, true);
                setRecyclerAdapter(createAdapter());
            } else {
                // Posts already shown stay in place, and the error appears only as a toast.
                ToastUtil.shortToast(message);
                // remove the progress bar
                mRecyclerView.onLoadComplete();
            }
        }
    }
}
