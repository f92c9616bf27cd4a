/*
 * Base activity that can apply a user theme, installs a toolbar as the action bar and offers view
 * lookups through a ViewFinder over the activity. onCreate keeps a fixed order: theme,
 * super.onCreate, toolbar setup, then ViewFinder creation.
 */
package com.dorlatia.socialfeed.ui.common;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.theme.ThemeManagerFactory;
import com.dorlatia.socialfeed.util.ViewFinder;

import roboguice.activity.RoboActionBarActivity;

/**
 *
 * Used as base for all activity in the application.
 * Provides some common functionality like set theme, set common toolbar and find views
 */
public class CommonActivity extends RoboActionBarActivity {

    ThemeManager themeManager = ThemeManagerFactory.create();

    private ViewFinder viewFinder;

    /**
     * Indicate if the user theme should be used instead of application theme
     * @return True to use theme false otherwise.
     */
    protected boolean useUserTheme() {
        // With the default false, onInitTheme does nothing and the application theme stays; a
        // subclass returns true to have themeManager.initTheme applied.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init the theme before super create
        onInitTheme();

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the lookup can see a layout set by then; if no toolbar view
        // is found, or it is not a Toolbar, the action bar is left as it was.
        setUpToolbar();

        this.viewFinder = new ViewFinder(this);
    }

    protected void onInitTheme() {
        if (useUserTheme()) {
            themeManager.initTheme(this);
        }
    }

    private void setUpToolbar() {
        View v = findViewById(R.id.toolbar);
        if (v != null && v instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) v;
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Creates the ViewFinder on demand, so this accessor works even before onCreate has built it.
     */
    protected ViewFinder getViewFinder() {
        if (viewFinder == null) {
            this.viewFinder = new ViewFinder(this);
        }
        return viewFinder;
    }


    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrActionBarSize = 0;
        TypedArray a = this.obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        // The theme's action bar size comes back in pixels, or -1 when the attribute cannot be
        // resolved; the TypedArray is recycled before returning.
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrActionBarSize, -1);
        a.recycle();

        return actionBarSize;
    }

    protected int getScreenHeight() {
        // Reads the content view's laid-out height, which is 0 until the first layout pass.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * This and the following helpers read the field directly, so they may be called only after
     * onCreate has created the ViewFinder.
     */
    protected View onClick(int resId, View.OnClickListener listener) {
        return viewFinder.onClick(resId, listener);
    }

    protected <V extends View> V find(int resId) {
        return viewFinder.find(resId);
    }

    protected TextView textView(int resId) {
        return viewFinder.textView(resId);
    }

    protected ImageView imageView(int resId) {
        return viewFinder.imageView(resId);
    }
}
