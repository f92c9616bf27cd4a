/*
 * Pages the list through an internal scroll listener that the constructor registers with the base
 * class. An outside scroll listener is stored and called first from that internal one. The loading
 * flag and the more-items flag both live here and decide whether the next scroll fires a load.
 * hasMoreItems starts false, so callers must set a Pagingable and call setHasMoreItems(true)
 * before any load can happen. After each load they must call setIsLoading(false), or paging stops.
 */
package com.dorlatia.socialfeed.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that asks its Pagingable for more items when the user scrolls to its last row, while
 * it has more items and is not loading already. A scroll listener set from outside still gets
 * every scroll event.
 */
public class PagingListView extends ListView {

    /**
     * Receives the adapter item of the last data row, with header and footer rows left out, so the
     * callee can ask for the page after it.
     */
    public interface Pagingable {
        void onLoadMoreItems(Object lastItem);
    }

    /**
     * Set to true by the scroll check itself just before the callback; only an outside
     * setIsLoading(false) lets another load start.
     */
    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    /**
     * The outside listener; kept here because the overridden setter no longer passes it to the
     * base class.
     */
    private OnScrollListener onScrollListener;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class's setter has to be used because this class overrides setOnScrollListener
        // to only store the listener; calling the override would register nothing.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                ListAdapter adapter = getAdapter();
                // Counts data rows only; for example, 21 rows with one header and no footer give
                // 20 items, and the last item is at adapter position 1 + 20 - 1 = 20.
                int itemCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                // Fires when the last row is on screen: first 15 plus 6 visible reaches the total
                // of 21. itemCount > 0 keeps a list holding only headers from firing.
                if (adapter != null && pagingableListener != null && hasMoreItems && !isLoading
                        && itemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before the callback, so the further onScroll events that arrive while
                    // the callee works don't start a second load.
                    setIsLoading(true);
                    pagingableListener.onLoadMoreItems(
                            adapter.getItem(getHeaderViewsCount() + itemCount - 1));
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Kept apart from the base class so that the internal paging listener stays the registered
        // one.
        onScrollListener = listener;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
