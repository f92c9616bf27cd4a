package com.dorlatia.socialfeed.ui.common.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView holder that finds the given child views once and hands them out by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View itemView, int... viewIds) {
        super(itemView);
        for (int id : viewIds) {
            views.put(id, itemView.findViewById(id));
        }
    }

    public View get(int viewId) {
        return views.get(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) get(viewId)).setText(text);
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public void setVisibleText(int viewId, CharSequence text) {
        setText(viewId, text);
        get(viewId).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
