/*
 * Fragment showing a ViewPager with a tab strip, a progress bar and an ErrorView used as the empty
 * view. Callers must call setPagerAdapter after the view exists. It binds the tab strip to the
 * pager, then shows either pager and tabs or, for an adapter with no pages, only the ErrorView
 * through showEmptyView.
 */
package com.dorlatia.socialfeed.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorlatia.socialfeed.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import tr.xip.errorview.ErrorView;

/**
 * This is an fragment showing an control to display tabs for the paged views.
 * Represent a paged list view.
 */
public class CommonPagerFragment extends RoboFragment {

    @InjectView(R.id.pager)
    ViewPager mPager;

    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mPagerIndicator;

    @InjectView(android.R.id.empty)
    private ErrorView mEmptyView;

    @InjectView(android.R.id.progress)
    private ProgressBar mProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root is not attached and its layout parameters are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_pager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are injected during super.onViewCreated, so mEmptyView can be searched only
        // after that call.
        TextView subtitle = (TextView) mEmptyView.findViewById(R.id.error_subtitle);
        subtitle.setGravity(Gravity.CENTER);
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        // mPager is still null before the views are injected, which is what this guard detects.
        if (this.mPager == null) {
            throw new IllegalStateException("Pager adapter must be set after onCreateView");
        }
        mPager.setAdapter(pagerAdapter);
        mPagerIndicator.setViewPager(mPager);

        // An adapter with three pages hides the progress and error views and shows the tabs and
        // pager; one with zero pages shows only the ErrorView.
        if (pagerAdapter.getCount() > 0) {
            mProgress.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);

            mPagerIndicator.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
        }
    }

    public void showEmptyView() {
        mProgress.setVisibility(View.GONE);
        mPagerIndicator.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);

        mEmptyView.setVisibility(View.VISIBLE);
    }

    public PagerSlidingTabStrip getTabStrip() {
        return mPagerIndicator;
    }

    public ErrorView getEmptyView() {
        return mEmptyView;
    }

    protected ViewPager getViewPager() {
        return mPager;
    }

    protected <V extends PagerAdapter> V getViewPagerAdapter() {
        return (V) mPager.getAdapter();
    }
}
