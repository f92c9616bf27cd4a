package com.dorlatia.socialfeed.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds views by id in an activity or below a root view.
 */
public class ViewFinder {

    private final View view;

    private final Activity activity;

    public ViewFinder(View view) {
        this.view = view;
        this.activity = null;
    }

    public ViewFinder(Activity activity) {
        this.view = null;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V find(int id) {
        return (V) (view != null ? view.findViewById(id) : activity.findViewById(id));
    }

    public ImageView imageView(int id) {
        return find(id);
    }

    public TextView textView(int id) {
        return find(id);
    }

    /**
     * Sets the listener on the view with the given id and returns that view.
     */
    public View onClick(int id, View.OnClickListener listener) {
        View clickable = find(id);
        clickable.setOnClickListener(listener);
        return clickable;
    }
}
