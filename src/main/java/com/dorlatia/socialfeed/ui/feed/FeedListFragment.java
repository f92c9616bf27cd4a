/*
 * Base fragment for a paged, pull-to-refresh list of posts, where subclasses choose the request
 * through createFeedRequest. The first visible resume loads from cache, and when that answer
 * arrives with no list shown it fills mFeed and starts a forced network reload. Later forced
 * reloads are kept in mFreshFeed behind a "show new posts" button instead of replacing the list,
 * while paging appends only posts not already shown. currentRequest holds the last request built,
 * and retries after errors or after a provider authorization reuse it.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.Request;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.request.FavoriteRequest;
import com.dorlatia.socialfeed.backend.request.UnFavoriteRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.common.CommonListFragment;
import com.dorlatia.socialfeed.ui.common.QuickReturnInterface;
import com.dorlatia.socialfeed.ui.common.UIRequestListener;
import com.dorlatia.socialfeed.ui.common.view.CustomFontTextView;
import com.dorlatia.socialfeed.ui.common.view.PagingListView;
import com.dorlatia.socialfeed.util.LogUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.etiennelawlor.quickreturn.library.utils.QuickReturnUtils;
import com.google.inject.Inject;
import com.melnykov.fab.FloatingActionButton;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;

import roboguice.inject.InjectView;

public abstract class FeedListFragment extends CommonListFragment implements View.OnClickListener,
        PagingListView.Pagingable, SwipeRefreshLayout.OnRefreshListener,
        FeedListAdapter.OnFavoriteClickListener {
    static final String TAG = LogUtils.makeLogTag(FeedListFragment.class);

    /**
     * Argument key also written by FeedFragmentFactory.
     */
    static final String EXTRA_CONNECTION = "connection";

    @Inject
    IntentFactory intentFactory;

    @Inject
    RequestFactory requestFactory;

    @Inject
    RequestExecutor requestManager;

    @InjectView(R.id.ptr_layout)
    SwipeRefreshLayout mPullToRefreshLayout;

    @InjectView(R.id.show_new_posts)
    CustomFontTextView mShowNewPostsButton;

    @InjectView(R.id.new_post)
    FloatingActionButton mPublishPostBtn;

    @InjectView(R.id.footer_content)
    RelativeLayout mFooterLayout;

    /**
     * The whole answer of the last forced refresh that arrived while posts were already shown; it
     * reaches the list only when the user taps "show new posts".
     */
    protected Feed mFreshFeed = new Feed();

    /**
     * The posts behind the list; each FeedListAdapter created here is given this same Feed object.
     */
    protected Feed mFeed = new Feed();

    private QuickReturnInterface mCoordinator;

    private Connection connection;

    /**
     * Last request built by createRequest, whether a first load, a refresh or a next page; it
     * stays null until the first load.
     */
    private CacheableRequest<Feed> currentRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without this argument the connection stays null and is passed to createFeedRequest as
        // null.
        if (args != null && args.containsKey(EXTRA_CONNECTION)) {
            connection = (Connection) args.getSerializable(EXTRA_CONNECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_list, null);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // start listening to post updates so it can refresh each post in the ListView
        IntentFilter intentFilter = new IntentFilter(IntentFactory.ACTION_POST_UPDATED);
        // Registered in onAttach and removed in onDetach, so post updates still arrive while the
        // fragment is stopped. Only senders holding PERMISSION_POST_UPDATED are received.
        activity.registerReceiver(postUpdatedBroadcastReceiver, intentFilter, IntentFactory.PERMISSION_POST_UPDATED, null);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(postUpdatedBroadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        requestManager.start(getActivity());
        // The authorization receiver lives only between onStart and onStop.
        getActivity().registerReceiver(onAuthenticateReceiver, new IntentFilter(MainActivity.ACTION_PROVIDER_AUTHORIZED));
    }

    @Override
    public void onStop() {
        requestManager.shouldStop();
        getActivity().unregisterReceiver(onAuthenticateReceiver);
        super.onStop();
    }

    BroadcastReceiver onAuthenticateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pages not shown yet have made no request; they load when shown.
            if (currentRequest == null) return;
            // ALWAYS_EXPIRED treats any cached value as stale, so the request goes to the network.
            // The listener is not in refresh mode, so new posts are appended to a shown list
            // rather than kept aside.
            requestManager.getFromCacheAndLoadFromNetworkIfExpired(currentRequest, DurationInMillis.ALWAYS_EXPIRED,
                    new FeedRequestListener(false, FeedListFragment.this, requestManager,
                            currentRequest));
        }
    };

    BroadcastReceiver postUpdatedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a post extra are ignored.
            if (intent.hasExtra(IntentFactory.EXTRA_POST)) {
                Post post = (Post) intent.getSerializableExtra(IntentFactory.EXTRA_POST);
                FeedListFragment.this.onPostUpdated(post);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_new_posts:
                onClickShowNewPosts();
                break;
            case R.id.new_post:
                startActivity(intentFactory.createPublishPostIntent());
                break;
        }
    }

    private void onClickShowNewPosts() {
        // The shown list is replaced by the whole refreshed answer, not only its new posts, and a
        // new adapter is built over it.
        mFeed.clear();
        mFeed.addAll(mFreshFeed);
        mFreshFeed.clear();
        setListAdapter(new FeedListAdapter(this, getActivity(), mFeed));
        mShowNewPostsButton.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPublishPostBtn.setOnClickListener(this);
        mShowNewPostsButton.setOnClickListener(this);

        // A blank header 42dp tall leaves room at the top of the list; it also shifts list
        // positions by one.
        TextView emptyHeader = new TextView(getActivity());
        emptyHeader.setHeight(QuickReturnUtils.dp2px(getActivity(), 42));
        getListView().addHeaderView(emptyHeader);

        // The parent must be a FeedPagerFragment or null; any other parent makes this cast throw
        // ClassCastException.
        mCoordinator = (FeedPagerFragment) getParentFragment();

        if (mCoordinator != null) {
            // While scrolling, the parent's tabs and this fragment's footer slide out and back,
            // snapping to fully shown or hidden.
            QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.TWITTER)
                    .header(mCoordinator.getTabs())
                    .minHeaderTranslation(getResources().getDimensionPixelSize(R.dimen.feed_header_translation))
                    .footer(mFooterLayout)
                    .minFooterTranslation(getResources().getDimensionPixelSize(R.dimen.feed_footer_translation))
                    .isSnappable(true)
                    .build();
            getListView().setOnScrollListener(scrollListener);
        }

        // Set up loading more
        getListView().setPagingableListener(this);
        // Paging starts out enabled; onLoadComplete then sets it from each answer.
        getListView().setHasMoreItems(true);

        // pull to refresh
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Spinner start and end offsets are given in dp and converted to pixels.
        mPullToRefreshLayout.setProgressViewOffset(true, QuickReturnUtils.dp2px(getActivity(), 30),
                QuickReturnUtils.dp2px(getActivity(), 54));

        TypedValue typedValue = new TypedValue();
        // The spinner background takes the theme's colorPrimary.
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        mPullToRefreshLayout.setProgressBackgroundColorSchemeColor(typedValue.data);
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.white);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the fragment is resumed, and onResume then checks the
        // hint itself. If the page becomes visible while already resumed, onResume is run again so
        // loading starts for that page.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()){
            startLoadingIfNeed();
        }
    }

    private void startLoadingIfNeed() {
        // check cache and load data from cache at first time
        if (getListAdapter() == null || getListAdapter().isEmpty()) {
            loadFeed(false);
        }
    }

    @Override
    public void onRefresh() {
        loadFeed(true);
    }

    /**
     * Load newest feed
     *
     * @param force true will force load data from network
     */
    private void loadFeed(boolean force) {
        LogUtils.LOGD(TAG, force ? "Start loading and refreshing feed..."
                : "Start loading feed...");
        // Arguments are evaluated left to right, so createRequest(null) has already updated
        // currentRequest when it is passed to the listener. ALWAYS_RETURNED accepts a cached value
        // of any age; a forced load uses ALWAYS_EXPIRED and goes to the network.
        requestManager.getFromCacheAndLoadFromNetworkIfExpired(
                createRequest(null), force ? DurationInMillis.ALWAYS_EXPIRED : DurationInMillis.ALWAYS_RETURNED,
                new FeedRequestListener(force, this, requestManager, currentRequest));
    }

    /**
     * Pull more feeds
     *
     * @param nextPostId post id to load more after
     */
    private void pullMoreFeed(String nextPostId) {
        LogUtils.LOGD(TAG, "Loading more feed after postId " + nextPostId + "...");
        // Unlike loadFeed this calls execute; the same left-to-right order gives the listener the
        // new page request.
        requestManager.execute(createRequest(nextPostId), DurationInMillis.ALWAYS_RETURNED,
                new FeedRequestListener(false, this, requestManager, currentRequest));
    }

    /**
     * Create request for loading feed data
     *
     * @param nextPostId post id to load more after
     */
    private CacheableRequest<Feed> createRequest(String nextPostId) {
        // Every load overwrites currentRequest, so a later retry re-runs whichever request was
        // built last, which is a page request after paging.
        currentRequest = createFeedRequest(connection, nextPostId);
        return currentRequest;
    }

    private void showErrorDialog() {
        DialogFactory.createDefaultErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The spinner is shown for the retry, and onLoadComplete hides it again.
                mPullToRefreshLayout.setRefreshing(true);
                requestManager.getFromCacheAndLoadFromNetworkIfExpired(
                        currentRequest, DurationInMillis.ALWAYS_EXPIRED,
                        new FeedRequestListener(false, FeedListFragment.this, requestManager,
                                currentRequest));
            }
        }).show();
    }

    /**
     * Called when swipe load more items
     *
     * @param lastItem last item in the list
     */
    @Override
    public void onLoadMoreItems(Object lastItem) {
        // The list's last item must be a Post; the next page is requested after its id.
        pullMoreFeed(((Post) lastItem).getId());
    }

    @Override
    public void onFavoriteClicked(String postId, boolean favorite) {
        Request request = null;
        if (favorite) {
            request = new FavoriteRequest(postId);
        } else {
            request = new UnFavoriteRequest(postId);
        }
        // The result is handled only by a BaseRequestListener; the list was already changed by the
        // adapter.
        requestManager.execute(request, new BaseRequestListener());
    }

    /**
     * Override by subclass when post data changed
     * @param post new post data
     */
    public void onPostUpdated(Post post){
        // contains and indexOf match by Post.equals, and the matching entry is replaced with the
        // broadcast copy before the adapter is refreshed.
        if (mFeed.contains(post)) {
            mFeed.set(mFeed.indexOf(post), post);
            ((FeedListAdapter) getListAdapter()).setItems(mFeed);
        }
    }

    private class FeedRequestListener extends UIRequestListener<Feed> {
        /**
         * Force load newest feed and refresh UI
         */
        private boolean isRefresh;

        private FeedRequestListener(boolean force, Object UIObject,
                                    RequestExecutor requestManager, Request<Feed> request) {
            super(UIObject, requestManager, request);
            this.isRefresh = force;
        }

        @Override
        public void success(Feed posts) {
            LogUtils.LOGD(TAG, "Loading success with " + posts.size() + " posts");
            handleResult(posts);
            // An empty answer turns paging off; a non-empty one keeps it on.
            onLoadComplete(!posts.isEmpty());
        }

        /**
         * Keeps only the posts of the answer that are not already in mFeed, compared by equals.
         */
        private Feed excludeRedundantPosts(Feed posts) {
            Feed newestPosts = new Feed();
            for (Post post : posts) {
                if (!mFeed.contains(post)) newestPosts.add(post);
            }
            return newestPosts;
        }

        public void handleResult(Feed posts) {
            Feed newestPosts = excludeRedundantPosts(posts);
            FeedListAdapter adapter = getListAdapter();
            // Example: with posts A and B shown, a paging answer of B and C appends only C. A
            // forced answer of X, A and B is kept whole in mFreshFeed and reports 1 new post. With
            // nothing shown, the answer becomes the list.
            if (adapter != null && !adapter.isEmpty()) {
                if (!isRefresh) {
                    mFeed.addAll(newestPosts);
                    adapter.setItems(mFeed);
                } else {
                    dispatchFeedRefreshed(posts, newestPosts.size());
                }
            } else {
                // Set initial data
                mFeed.addAll(newestPosts);
                setListAdapter(new FeedListAdapter(FeedListFragment.this, getActivity(), mFeed));
                // Force reload once, after the first answer, to display fresh Feed if user is using app
                if (!isRefresh) {
                    // Only a first load that was not forced starts the forced reload, so the
                    // forced load's own answer does not start another one.
                    loadFeed(true);
                }
            }
        }

        private void dispatchFeedRefreshed(Feed feedToUpdate, int newPosts) {
            // update new posts
            mFreshFeed.clear();
            mFreshFeed.addAll(feedToUpdate);

            // show new post button
            if (newPosts > 0) {
                // Counts above 19 read "20+": 25 shows "20+" and 7 shows 7. With 0 new posts the
                // button is left as it was.
                mShowNewPostsButton.setText(getString(R.string.show_new_posts,
                        newPosts > 19 ? "20+" : newPosts));
                mShowNewPostsButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void failure(SelreTraException e) {
            LogUtils.LOGD(TAG, "Loading failure");

            // With no list yet the parent listener handles the failure; with a list shown, a
            // dialog offers a retry of currentRequest.
            if (getListAdapter() == null) {
                super.failure(e);
            } else {
                showErrorDialog();
            }

            // Paging stays enabled after a failure so that a later scroll can try again.
            onLoadComplete(true);
        }

        @Override
        public void connectionError() {
            LogUtils.LOGD(TAG, "Loading connection error");

            if (getListAdapter() == null) {
                super.connectionError();
            } else {
                // A list is already shown, so only a toast is raised and the list is kept.
                ToastUtil.shortToast(R.string.message_on_load_connection_error);
            }

            onLoadComplete(true);
        }

        private void onLoadComplete(boolean hasMoreItems) {
            // Clears the list's loading state so that paging can run again.
            getListView().setHasMoreItems(hasMoreItems);
            getListView().setIsLoading(false);

            if (mPullToRefreshLayout.isRefreshing()) {
                mPullToRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected PagingListView getListView() {
        // Assumes the layout's list view is a PagingListView; the paging setup in onViewCreated
        // relies on this cast.
        return (PagingListView) super.getListView();
    }

    @Override
    protected void setListAdapter(BaseAdapter adapter) {
        super.setListAdapter(adapter);
        // The refresh layout is made visible whenever an adapter is set, null included.
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses build the request for their feed; a null nextPostId asks for the newest posts,
     * and a post id asks for the page after it.
     */
    abstract CacheableRequest<Feed> createFeedRequest(Connection connection, String nextPostId);
}
