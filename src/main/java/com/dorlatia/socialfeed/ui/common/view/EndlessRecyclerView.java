/*
 * A RecyclerView that wraps any adapter given to it in an EndlessAdapter and asks a
 * PaginateListener for more data as the user scrolls near the end. A loading flag gates requests:
 * it is set after each dispatch and cleared only by onLoadComplete or setHasMoreItems, so the
 * caller must call one of them after each page arrives or no further request fires. The empty view
 * is inflated in setLayoutManager and handed to the wrapper in setAdapter, so the layout manager
 * must be set first. setEmptyView can swap in another view before setAdapter.
 */
package com.dorlatia.socialfeed.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.util.LogUtils;

import tr.xip.errorview.ErrorView;

/**
 * A subclass of {@link android.support.v7.widget.RecyclerView} that supports the ability to retrieve more data based
 * on the current scroll offsets.
 */
public class EndlessRecyclerView extends RecyclerView {

    public static String TAG = LogUtils.makeLogTag(EndlessRecyclerView.class);

    /**
     * Refreshed on every scroll event and used only for the load-more check.
     */
    int firstVisibleItem;
    int visibleItemCount, totalItemCount;

    private EndlessAdapter adapter;
    @Deprecated
    private EndlessAdapter.EmptyViewData emptyViewData;
    /**
     * Default empty layout, replaced by erv_emptyLayout when that attribute is given.
     */
    private int mEmptyId = R.layout.view_error;
    private View mEmptyView;

    private int previousTotal = 0;
    /**
     * Starts true, but init calls setHasMoreItems, which calls onLoadComplete, so it is false once
     * construction finishes.
     */
    private boolean loading = true;
    /**
     * How close, in items, the first visible position may get to the last screenful before more is
     * requested.
     */
    private int visibleThreshold = 2;

    private PaginateListener paginateListener;
    private boolean hasMoreItems = false;

    public interface PaginateListener {
        void onLoadMore();
    }

    public EndlessRecyclerView(Context context) {
        super(context);
        init(null);
        initOnScrollListener();
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        initOnScrollListener();
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
        initOnScrollListener();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The current hasMoreItems is copied onto the new wrapper so its footer matches the state
        // set before the adapter was attached.
        this.adapter = new EndlessAdapter(adapter, mEmptyView);
        this.adapter.setHasMore(hasMoreItems);
        super.setAdapter(this.adapter);
    }

    public void setEmptyView(View emptyView)
    {
        mEmptyView = emptyView;
    }

    public void setEmptyText(String text, boolean isError)
    {
        ErrorView empty = getEmptyView();
        // The error title is set only for errors. showTitle hides the title otherwise, so an error
        // title from an earlier call does not show.
        if(isError) {
            empty.setTitle(R.string.title_error);
        }
        empty.showTitle(isError);
        empty.setSubtitle(text);
    }

    public ErrorView getEmptyView()
    {
        // Needs mEmptyView, which setLayoutManager or setEmptyView sets.
        return (ErrorView) mEmptyView.findViewById(R.id.empty);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.EndlessRecyclerView, 0, 0);

            boolean hasMore = attributes.getBoolean(R.styleable.EndlessRecyclerView_erv_hasMoreItems, false);
            // Only the resource id is kept here; the layout is inflated later, in
            // setLayoutManager.
            mEmptyId = attributes.getResourceId(R.styleable.EndlessRecyclerView_erv_emptyLayout, R.layout.view_error);
            attributes.recycle();

            setHasMoreItems(hasMore);
        } else {
            setHasMoreItems(false);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Each call inflates a fresh view and replaces any earlier one, including a view set
        // through setEmptyView. The parent supplies layout params without attaching the view.
        mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyId, this, false);
    }

    private void initOnScrollListener() {
        addOnScrollListener(new OnScrollListener() {

            RecyclerViewPositionHelper mRecyclerViewHelper;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LogUtils.LOGD(TAG, "onScroll endless recycler view");

                // The helper is rebuilt on each scroll so it always wraps the list's current
                // state.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

                if (hasMoreItems) {
                    LogUtils.LOGD(TAG, "has more items");
                }

                if (hasMoreItems && !loading) {
                    // Example: total 20, visible 5, first visible 13 gives 15 <= 15, so more is
                    // requested.
                    if ((totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        LogUtils.LOGD(TAG, "dispatch on load more");
                        dispatchOnLoadMore();
                        // Set after dispatch so later scroll events do not request the same page
                        // again until onLoadComplete runs.
                        loading = true;
                    }

                }
            }
        });
    }

    public void setPaginateListener(PaginateListener paginateListener) {
        this.paginateListener = paginateListener;
    }

    /**
     * Marks the current load as finished so that scrolling can request more items.
     */
    public void onLoadComplete() {
        loading = false;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (adapter != null) {
            adapter.setHasMore(hasMoreItems);
        }
        // Also clears loading, so changing this flag re-arms the scroll check.
        onLoadComplete();
    }

    private void dispatchOnLoadMore() {
        if (paginateListener != null) {
            paginateListener.onLoadMore();
        }
    }

    public void notifyDataSetChanged()
    {
        if(getAdapter() != null)
        {
            // getAdapter returns the EndlessAdapter wrapper once setAdapter has run, so the
            // wrapper is what gets notified.
            this.getAdapter().notifyDataSetChanged();
        }
    }
}
