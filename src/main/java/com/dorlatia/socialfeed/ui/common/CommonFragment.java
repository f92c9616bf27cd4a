/*
 * Base fragment that builds a ViewFinder over its root view in onViewCreated and exposes an
 * injected ThemeManager.
 */
package com.dorlatia.socialfeed.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.util.ViewFinder;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Used as base for all fragment in the application.
 * Provides some common functionality like find views
 */
public class CommonFragment extends RoboFragment {
    /**
     * Filled by RoboGuice injection and handed out unchanged by getThemeManager.
     */
    @Inject
    ThemeManager themeManager;

    private ViewFinder viewFinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created only here, so getViewFinder returns null and find or imageView cannot be used
        // until onViewCreated has run.
        this.viewFinder = new ViewFinder(view);
    }

    protected ViewFinder getViewFinder() {
        return viewFinder;
    }

    protected <V extends View> V find(int resId) {
        return viewFinder.find(resId);
    }

    protected ImageView imageView(int resId) {
        return viewFinder.imageView(resId);
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }
}
