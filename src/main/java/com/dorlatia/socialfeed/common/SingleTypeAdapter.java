package com.dorlatia.socialfeed.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * List adapter whose rows all use one layout. Subclasses name the row's child views in
 * getChildViewIds and fill them in update, reaching them by their index in that array.
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;

    private final int layout;

    private List<T> items;

    /**
     * The child views of the row being updated, in the order of getChildViewIds.
     */
    private View[] childViews;

    public SingleTypeAdapter(Context context, int layoutResourceId, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.layout = layoutResourceId;
        this.items = items;
    }

    public SingleTypeAdapter(Context context, int layoutResourceId, T[] items) {
        this(context, layoutResourceId, Arrays.asList(items));
    }

    /**
     * Shows the given list from now on; the adapter keeps the list itself, not a copy.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(layout, parent, false);
            int[] ids = getChildViewIds();
            View[] views = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                views[i] = row.findViewById(ids[i]);
            }
            row.setTag(views);
        }
        childViews = (View[]) row.getTag();
        update(position, getItem(position));
        return row;
    }

    /**
     * Ids of the row's child views that update reaches by index.
     */
    protected abstract int[] getChildViewIds();

    /**
     * Fills the row's child views for the item at position.
     */
    protected abstract void update(int position, T item);

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int childViewIndex) {
        return (V) childViews[childViewIndex];
    }

    protected ImageView imageView(int childViewIndex) {
        return view(childViewIndex);
    }

    protected TextView textView(int childViewIndex) {
        return view(childViewIndex);
    }

    protected TextView setText(int childViewIndex, CharSequence text) {
        TextView textView = textView(childViewIndex);
        textView.setText(text);
        return textView;
    }

    protected TextView setText(int childViewIndex, int textResourceId) {
        TextView textView = textView(childViewIndex);
        textView.setText(textResourceId);
        return textView;
    }
}
