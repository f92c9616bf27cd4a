package com.dorlatia.socialfeed.ui.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given space above the first item and below every item. With a header the adapter's
 * first item is the header and gets no space; the space starts at the item after it.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    private final boolean hasHeader;

    public SpacesItemDecoration(int space) {
        this(space, false);
    }

    public SpacesItemDecoration(int space, boolean hasHeader) {
        this.space = space;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int first = hasHeader ? 1 : 0;
        int position = parent.getChildAdapterPosition(view);
        if (position < first) {
            return;
        }
        if (position == first) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
