/*
 * Stand-in for the QuickReturn library's list listener (com.etiennelawlor.quickreturn.library),
 * written for this project: as the list scrolls down, the header slides up and the footer down out
 * of sight, by at most their translations; scrolling up brings them back. Snappable: when the list
 * stops, each goes fully in or out, whichever is nearer.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
    private final View mHeader;
    private final int mHeaderLimit;
    private final View mFooter;
    private final int mFooterLimit;
    private final boolean mSnappable;
    private int mPrevFirst;
    private int mPrevTop;

    private QuickReturnListViewOnScrollListener(Builder builder) {
        mHeader = builder.mHeader;
        mHeaderLimit = -Math.abs(builder.mMinHeaderTranslation);
        mFooter = builder.mFooter;
        mFooterLimit = Math.abs(builder.mMinFooterTranslation);
        mSnappable = builder.mSnappable;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mSnappable && scrollState == SCROLL_STATE_IDLE) {
            snap(mHeader, mHeaderLimit);
            snap(mFooter, mFooterLimit);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        // How far the list moved since the last call, measured on the row that was first then
        // (counted in rows of the first one's height when that row is out of sight).
        int index = mPrevFirst - firstVisibleItem;
        int dy;
        if (index >= 0 && index < view.getChildCount()) {
            dy = mPrevTop - view.getChildAt(index).getTop();
        } else {
            dy = mPrevTop - first.getTop() - index * first.getHeight();
        }
        mPrevFirst = firstVisibleItem;
        mPrevTop = first.getTop();
        if (dy != 0) {
            move(mHeader, dy, mHeaderLimit);
            move(mFooter, dy, mFooterLimit);
        }
    }

    private static void move(View view, int dy, int limit) {
        view.animate().cancel();
        float y = view.getTranslationY() + Math.signum(limit) * dy;
        view.setTranslationY(Math.max(Math.min(0, limit), Math.min(Math.max(0, limit), y)));
    }

    private static void snap(View view, int limit) {
        view.animate().translationY(Math.abs(view.getTranslationY()) < Math.abs(limit) / 2f ? 0 : limit);
    }

    public static class Builder {
        private View mHeader;
        private int mMinHeaderTranslation;
        private View mFooter;
        private int mMinFooterTranslation;
        private boolean mSnappable;

        /** Only TWITTER exists: header and footer. */
        public Builder(QuickReturnViewType quickReturnViewType) {
        }

        public Builder header(View header) {
            mHeader = header;
            return this;
        }

        /** How far the header slides up (its sign does not matter). */
        public Builder minHeaderTranslation(int minHeaderTranslation) {
            mMinHeaderTranslation = minHeaderTranslation;
            return this;
        }

        public Builder footer(View footer) {
            mFooter = footer;
            return this;
        }

        /** How far the footer slides down (its sign does not matter). */
        public Builder minFooterTranslation(int minFooterTranslation) {
            mMinFooterTranslation = minFooterTranslation;
            return this;
        }

        public Builder isSnappable(boolean snappable) {
            mSnappable = snappable;
            return this;
        }

        public QuickReturnListViewOnScrollListener build() {
            return new QuickReturnListViewOnScrollListener(this);
        }
    }
}
