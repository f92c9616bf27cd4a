/*
 * Shows the user's own posts in a paged, pull-to-refresh list inside a MaterialViewPager. Every
 * load ends in a FeedRequestListener, which adds to the single mFeed list that the adapter also
 * holds. Because of that, the adapter is built once and later loads only notify it. Paging asks
 * for posts after the id of the last post held, while a refresh clears mFeed and turns paging back
 * on.
 */
package com.dorlatia.socialfeed.ui.profile;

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
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.ui.author.FeedAdapter;
import com.dorlatia.socialfeed.ui.common.CommonRecyclerFragment;
import com.dorlatia.socialfeed.ui.common.view.EndlessRecyclerView;
import com.dorlatia.socialfeed.ui.common.view.SpacesItemDecoration;
import com.dorlatia.socialfeed.util.LogUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.etiennelawlor.quickreturn.library.utils.QuickReturnUtils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import roboguice.inject.InjectView;

public class ProfileFeedFragment extends CommonRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener, EndlessRecyclerView.PaginateListener {
    static final String TAG = LogUtils.makeLogTag(ProfileFeedFragment.class);

    @Inject
    RequestFactory requestFactory;
    @Inject
    RequestExecutor requestManager;
    @Inject
    ThemeManager themeManager;

    @InjectView(R.id.ptr_layout)
    SwipeRefreshLayout mPullToRefreshLayout;
    @InjectView(android.R.id.list)
    private EndlessRecyclerView mRecyclerView;
    @Inject
    IntentFactory intentFactory;

    /**
     * The same list object is handed to FeedAdapter and kept as long as the fragment lives, which
     * lets onViewCreated rebuild the adapter without a fetch.
     */
    protected Feed mFeed = new Feed();
    /**
     * Set by each createRequest call to the request it returns.
     */
    private CacheableRequest<Feed> currentRequest;

    public static ProfileFeedFragment newInstance() {
        return new ProfileFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner down: it scales in, starting at 260 dp from the top and
        // settling at 292 dp.
        mPullToRefreshLayout.setProgressViewOffset(true, QuickReturnUtils.dp2px(getActivity(), 260), QuickReturnUtils.dp2px(getActivity(), 292));
        mPullToRefreshLayout.setProgressBackgroundColorSchemeColor(themeManager.getColorPrimary(getActivity()));
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider), true));
        // Scrolling toward the end of the list calls onLoadMore on this fragment.
        mRecyclerView.setPaginateListener(this);

        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
        // Loads only when nothing is held yet, so recreating the view does not refetch: it shows
        // the posts held.
        if (mFeed.isEmpty()) loadFeed(false);
        else setRecyclerAdapter(createAdapter());
    }

    @Override
    public void onRefresh() {
        loadFeed(true);
    }

    @Override
    public void onLoadMore() {
        // An empty feed has no last post to page from, so no request is made. With 20 posts held,
        // the id of mFeed.get(19) is sent.
        if (!mFeed.isEmpty()) {
            Post post = mFeed.get(mFeed.size() - 1);
            pullMoreFeed(post.getId());
        }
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

    private void loadFeed(boolean refresh) {
        Log.d(TAG, refresh ? "Start refresh feed" : "Start load feed");
        // A refresh always loads from the network, and the first load takes the cached feed when
        // there is one. Only the refresh listener clears the feed before adding.
        requestManager.getFromCacheAndLoadFromNetworkIfExpired(createRequest(null), refresh ? DurationInMillis.ALWAYS_EXPIRED : DurationInMillis.ALWAYS_RETURNED, new FeedRequestListener(refresh));
    }

    private void pullMoreFeed(String postId) {
        Log.d(TAG, "Start load feed after postId: " + postId);
        // Pages use a listener with refresh false, so their posts are appended to mFeed rather
        // than replacing it.
        requestManager.execute(createRequest(postId), DurationInMillis.ALWAYS_RETURNED, new FeedRequestListener(false));
    }

    private CacheableRequest<Feed> createRequest(String nextElementId) {
        // A null nextElementId asks for the first page, and a post id asks for the posts after
        // that post.
        currentRequest = requestFactory.createUserFeedRequest(null, nextElementId);
        return currentRequest;
    }

    @Override
    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        // Every adapter, including those from createAdapter, is wrapped in
        // RecyclerViewMaterialAdapter, which lets the pager library put its header space above the
        // posts.
        super.setRecyclerAdapter(new RecyclerViewMaterialAdapter(adapter));
    }

    private RecyclerView.Adapter createAdapter() {
        return new FeedAdapter(mFeed, intentFactory, getActivity(), requestManager);
    }

    private class FeedRequestListener implements RequestListener<Feed> {
        private boolean needRefreshFeed;

        private FeedRequestListener(boolean needRefreshFeed) {
            this.needRefreshFeed = needRefreshFeed;
        }

        @Override
        public void success(Feed feed) {
            // A refresh replaces the feed and turns paging on again. If the response is empty, the
            // list stays empty and paging stops.
            if (needRefreshFeed) {
                mFeed.clear();
                mRecyclerView.setHasMoreItems(true);
            }
            if (!feed.isEmpty()) {
                mFeed.addAll(feed);
            } else {
                mRecyclerView.setHasMoreItems(false);
            }
            // The first successful load attaches an adapter over mFeed, and later loads only
            // notify it because it already holds the same list.
            if (mRecyclerView.getAdapter() == null) {

                setRecyclerAdapter(createAdapter());

            } else {

                notifyDataSetChanged();

            }
            // Stops both the pull spinner and the list's paging state, whatever the result.
            onLoadComplete();
        }

        @Override
        public void failure(SelreTraException ex) {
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

        /**
         * With no adapter yet, the first load has failed, so the message becomes the list's empty
         * text and an adapter over the empty feed is attached to show it. Otherwise posts are
         * already on screen, and only a toast is shown.
         */
        private void dispatchError(String message) {
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setEmptyText(message, true);
                setRecyclerAdapter(createAdapter());
            } else {
                ToastUtil.shortToast(message);
                mRecyclerView.onLoadComplete();
            }
        }
    }
}
