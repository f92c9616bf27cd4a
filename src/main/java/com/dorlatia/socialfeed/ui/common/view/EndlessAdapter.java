/*
 * Decorates another RecyclerView adapter with one extra row. When the wrapped adapter holds no
 * more than emptyCount items, this adapter reports emptyCount + 1 rows, and position emptyCount is
 * the empty view. Otherwise, while hasMore is true, one footer row with a progress view is
 * appended after the wrapped rows. Every other position is passed unchanged to the wrapped adapter
 * for its view type, creation and binding.
 */
package com.dorlatia.socialfeed.ui.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

/**
 * Wraps another adapter, adding an empty view when it has no items and a
 * loading footer while more items are available.
 */
public class EndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Large values keep these types apart from the wrapped adapter's; if it used the same numbers,
     * its rows would be built as the empty view or footer.
     */
    private final static int TYPE_EMPTY_VIEW = 110000;
    private final static int TYPE_FOOTER = 120000;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private View mEmptyView;
    private boolean hasMore = true;
    /**
     * Item count the wrapped adapter reports when it has no content of its own: 1 for a material
     * adapter's header, else 0.
     */
    int emptyCount;


    public EndlessAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter, View mEmptyView) {
        this.mAdapter = mAdapter;
        this.mEmptyView = mEmptyView;
        fixForMaterialAdapter(mAdapter);

    }

    // A material adapter always holds one header item, so it counts as empty with one item.
    private void fixForMaterialAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter) {
        if (mAdapter instanceof RecyclerViewMaterialAdapter) {
            emptyCount = 1;
        } else {
            emptyCount = 0;
        }
    }

    /**
     * If set to false, will not display loading hint.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private boolean isEmptyViewType(int position) {
        // Example: a material adapter holding only its header reports 1, which equals emptyCount,
        // so position 1 is the empty view.
        return mAdapter.getItemCount() == emptyCount && position == emptyCount;
    }

    private boolean isHasMoreViewType(int position) {
        // The footer is always the last position. Example: 5 wrapped items with hasMore give 6
        // rows, and position 5 is the footer.
        return hasMore && position + 1 == getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check runs first because, with hasMore set, the empty position is also the
        // last one and would otherwise become the footer.
        return isEmptyViewType(position) ?
                TYPE_EMPTY_VIEW : isHasMoreViewType(position) ?
                TYPE_FOOTER : mAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Examples: 0 wrapped items with emptyCount 0 give 1 row for the empty view. 3 items give
        // 4 rows with hasMore and 3 without.
        return mAdapter.getItemCount() > emptyCount ? hasMore ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount() : emptyCount + 1;
    }

    private ViewHolder createEmptyViewHolder(ViewGroup parent) {
        TextView subtitle = (TextView)mEmptyView.findViewById(R.id.error_subtitle);
        subtitle.setGravity(Gravity.CENTER);
        // The same mEmptyView instance is wrapped each time rather than inflating a new view per
        // holder.
        return new ViewHolder(mEmptyView);
    }

    public ViewHolder createProgressViewHolder(ViewGroup parent) {
        // Not attached to the parent, since RecyclerView adds the holder's view itself.
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, parent, false);
        // Footer spans the full width and is only as tall as its content.
        footer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(footer, R.id.progress);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case TYPE_EMPTY_VIEW:
                vh = createEmptyViewHolder(parent);
                break;
            case TYPE_FOOTER:
                vh = createProgressViewHolder(parent);
                break;
            default:
                vh = mAdapter.onCreateViewHolder(parent, viewType);
                break;
        }

        return (vh);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_EMPTY_VIEW:
            case TYPE_FOOTER:
                // Empty view and footer need no binding
                break;
            default:
                // Position needs no shifting because the extra rows only ever come after the
                // wrapped adapter's items.
                mAdapter.onBindViewHolder(holder, position);
                break;
        }
    }

    /**
     * Pairs a message with an error flag; nothing shown here reads it.
     */
    public static final class EmptyViewData
    {
        private boolean isError;
        private String message;

        public EmptyViewData(String message, boolean isError) {
            this.isError = isError;
            this.message = message;
        }

        public boolean isError() {
            return isError;
        }

        public String getMessage() {
            return message;
        }

    }

}
