/*
 * Shows the popular feed as an endlessly paged list with pull-to-refresh. Posts collect in the
 * single mFeed list, which the adapter is built on. A first load or a refresh asks for rank 0, and
 * reaching the end asks for the page after the last post's rank. Each response goes through a
 * FeedRequestListener. On a refresh it replaces the posts. Otherwise it appends them, marks the
 * end when a page comes back empty and builds the adapter on the first response. The request
 * executor runs between onStart and onStop.
 */
package com.dorlatia.socialfeed.ui.popular;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.PopularFeedRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.author.FeedAdapter;
import com.dorlatia.socialfeed.ui.common.CommonRecyclerFragment;
import com.dorlatia.socialfeed.ui.common.view.EndlessRecyclerView;
import com.dorlatia.socialfeed.ui.common.view.SpacesItemDecoration;
import com.dorlatia.socialfeed.util.LogUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import roboguice.inject.InjectView;

public class PopularFeedFragment extends CommonRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener, EndlessRecyclerView.PaginateListener {

    static final String TAG = LogUtils.makeLogTag(PopularFeedFragment.class);
    /**
     * Holds the request most recently built by createRequest.
     */
    private CacheableRequest<Feed> currentRequest;
    @Inject ThemeManager themeManager;
    @Inject RequestFactory requestFactory;
    @Inject RequestExecutor requestManager;
    @Inject IntentFactory intentFactory;

    @InjectView(R.id.ptr_layout) SwipeRefreshLayout mPullToRefreshLayout;
    @InjectView(android.R.id.list) private EndlessRecyclerView mRecyclerView;

    /**
     * The posts live on the fragment rather than the view, so they outlive view re-creation. The
     * adapter is built on this same list.
     */
    protected Feed mFeed = new Feed();

    public static PopularFeedFragment newInstance() {
        return new PopularFeedFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_feed, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setProgressBackgroundColorSchemeColor(themeManager.getColorPrimary(getActivity()));
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.white);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider)));
        mRecyclerView.setPaginateListener(this);
        // Loads only when no posts are held yet, so re-creating the view shows the posts already
        // loaded.
        if (mFeed.isEmpty()) {
            loadFeed(false);
        } else {
            // With posts already held, only a new adapter is built over them and no request is
            // sent.
            setRecyclerAdapter(createAdapter());
        }
    }

    @Override
    public void onRefresh() {
        loadFeed(true);
    }

    @Override
    public void onLoadMore() {
        // An empty list has no last post, so no request is made. With 20 posts, the rank of the
        // post at index 19 is passed.
        if(!mFeed.isEmpty()) {
            Post post = mFeed.get(mFeed.size() - 1);
            pullMoreFeed(post.getRank());
        }
    }

    /**
     * Each request gets its own listener, and needRefreshFeed decides whether a successful
     * response replaces the posts or is appended to them.
     */
    private class FeedRequestListener implements RequestListener<Feed> {
        private boolean needRefreshFeed;

        private FeedRequestListener(boolean needRefreshFeed) {
            this.needRefreshFeed = needRefreshFeed;
        }

        @Override
        public void success(Feed posts) {
            if(needRefreshFeed) {
                // A refresh clears old posts only once a response arrives, so a failed refresh
                // leaves the list as it was. It also turns paging on again.
                mFeed.clear();
                mRecyclerView.setHasMoreItems(true);
            }
            // An empty page marks the end of the list, and the list then reports that no more
            // items follow.
            if(!posts.isEmpty()) {
                mFeed.addAll(posts);
            } else {
                mRecyclerView.setHasMoreItems(false);
            }
            // The first response builds the adapter over mFeed. Later responses only notify,
            // because that adapter already reads the same list.
            if(mRecyclerView.getAdapter() == null) {
                setRecyclerAdapter(createAdapter());
            } else {
                notifyDataSetChanged();
            }
            // Every outcome ends here, which stops the refresh spinner and ends the list's loading
            // state.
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

        private void onLoadComplete() {
            mPullToRefreshLayout.setRefreshing(false);
            mRecyclerView.onLoadComplete();
        }

        private void dispatchError(String errorMessage) {
            // With no adapter yet nothing is on screen, so the error becomes the empty-list text
            // shown under a new adapter. Otherwise the loaded posts stay visible and the error
            // shows as a toast.
            if(mRecyclerView.getAdapter() == null) {
                mRecyclerView.setEmptyText(errorMessage, true);
                setRecyclerAdapter(createAdapter());
            } else {
                ToastUtil.shortToast(errorMessage);
                mRecyclerView.onLoadComplete();
            }
        }
    }

    private void loadFeed(boolean refresh) {
        Log.d(TAG, refresh ? "Start refresh feed" : "Start load feed");
        // Rank 0 asks for the first page. A refresh always loads from the network, while a first
        // load takes the cached page when there is one.
        requestManager.getFromCacheAndLoadFromNetworkIfExpired(createRequest(0), refresh ? DurationInMillis.ALWAYS_EXPIRED : DurationInMillis.ALWAYS_RETURNED, new FeedRequestListener(refresh));
    }

    private void pullMoreFeed(long rank) {
        Log.d(TAG, "Start load feed after rank: " + rank);
        // Later pages use execute instead of the cache-then-network call and never count as
        // refreshes, so their posts are always appended.
        requestManager.execute(createRequest(rank), DurationInMillis.ALWAYS_RETURNED, new FeedRequestListener(false));
    }

    private CacheableRequest<Feed> createRequest(long rank) {
        // Each call builds a new request and records it in currentRequest.
        currentRequest = new PopularFeedRequest(rank);
        return currentRequest;
    }

    private FeedAdapter createAdapter() {
        // The adapter is given mFeed itself, so changes to the list show up after
        // notifyDataSetChanged.
        return new FeedAdapter(mFeed, intentFactory, getActivity(), requestManager);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity, which is told that the popular section is
        // showing.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(AppSection.POPULAR);
    }
}
