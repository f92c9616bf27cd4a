package com.dorlatia.socialfeed.ui.common.view;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Helper for finding the visible items in a {@link RecyclerView.LayoutManager LayoutManager}.
 *
 */
public class RecyclerViewPositionHelper {

    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    /**
     * The layout manager is read once here. One set on the RecyclerView later is not seen by this
     * helper.
     */
    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    /**
     * Creates an instance of RecyclerViewPositionHelper for <code>recyclerView</code>.
     * The RecyclerView requires a LayoutManager.
     */
    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * Returns the number of items in the adapter bound to the parent RecyclerView.
     * This value is derived from the adapter by the LayoutManager.
     */
    public int getItemCount() {
        // Returns 0 when the RecyclerView had no layout manager at construction.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Returns the adapter position of the first visible view in the current {@link RecyclerView}
     * layout, partially visible items included. If there is no such item, this
     * method will return {@link RecyclerView#NO_POSITION}. The
     * returned position is the adapter index.
     */
    public int findFirstVisibleItemPosition() {
        final View child = findOneVisibleChild(0, layoutManager.getChildCount(), false, true);
        // Child indexes follow on-screen layout order and are converted here to adapter positions.
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * Returns the adapter position of the first fully visible view.
     *
     * <p>A fully visible view is one for which the item was not entirely out
     * of bounds and if the view is fully within the view's bounds.</p>
     *
     */
    public int findFirstCompletelyVisibleItemPosition() {
        final View child = findOneVisibleChild(0, layoutManager.getChildCount(), true, false);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * Returns the adapter position of the last visible view in the current {@link RecyclerView}
     * layout, partially visible items included. If there is no such item, this
     * method will return {@link RecyclerView#NO_POSITION}. The
     * returned position is the adapter index.
     */
    public int findLastVisibleItemPosition() {
        final View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, false, true);
        return child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
    }

    /**
     * Returns the adapter position of the last fully visible view.
     *
     * <p>A fully visible view is one for which the item was not entirely out
     * of bounds and if the view is fully within the view's bounds.</p>
     *
     */
    public int findLastCompletelyVisibleItemPosition() {
        final View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, true, false);
        return child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
    }

    /**
     * Scans children from fromIndex toward toIndex, excluding toIndex, and returns the first one
     * overlapping the padded area. With completelyVisible it prefers a child fully inside that
     * area, and falls back to the first partly visible one only if acceptPartiallyVisible is set.
     * Returns null when nothing qualifies.
     */
    View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
            boolean acceptPartiallyVisible) {
        OrientationHelper helper;
        // The scroll axis decides whether start and end are measured vertically or horizontally.
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        // Visible bounds exclude the RecyclerView padding. Decorated edges include item
        // decorations.
        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        // The step follows the direction. For example, from 4 to -1 visits 4, 3, 2, 1, 0.
        final int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = layoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);
            // The test is strict, so a child whose edge only touches a bound is not visible. With
            // start 0, a child spanning -100 to 0 is skipped.
            if (childStart < end && childEnd > start) {
                if (completelyVisible) {
                    // Edges count as inside here. A child spanning exactly start to end is
                    // completely visible.
                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }
        return partiallyVisible;
    }
}
