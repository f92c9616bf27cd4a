/*
 * Wraps a FeedPagerAdapter and puts one extra page in front of its pages. Position 0 is a feed
 * fragment for the app section with no connection, and every later position p is handed to the
 * wrapped adapter as p - 1. Tab views, page titles and the page count follow the same shift. Tab
 * selection events are passed on unchanged.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

public class AggregatedFeedPagerAdapter extends CacheFragmentStatePagerAdapter implements
        PagerSlidingTabStrip.CustomTabProvider {
    private FeedPagerAdapter feedPagerAdapter;

    private Context context;

    private AppSection appSection;

    public AggregatedFeedPagerAdapter(Context context, FragmentManager fm,
            FeedPagerAdapter feedPagerAdapter, AppSection appSection) {
        super(fm);
        this.context = context;
        this.feedPagerAdapter = feedPagerAdapter;
        this.appSection = appSection;
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment fragment;
        if (position == 0) {
            // The null connection is stored in the fragment's arguments, so FeedListFragment keeps
            // its connection null and passes null to createFeedRequest.
            fragment = FeedFragmentFactory.create(appSection, null);
        } else {
            // Example: position 3 becomes page 2 of the wrapped adapter.
            fragment = feedPagerAdapter.createItem(position - 1);
        }

        return fragment;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        View rootView;
        if (position == 0) {
            // The front tab is inflated here and shows only an icon.
            rootView = LayoutInflater.from(context).inflate(R.layout.tab_feed, parent, false);
            ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.ic_tab_selretra);
        } else {
            rootView = feedPagerAdapter.getCustomTabView(parent, position - 1);
        }

        return rootView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The front page has no title, matching its icon-only tab.
        return position == 0 ? null : feedPagerAdapter.getPageTitle(position - 1);
    }

    @Override
    public int getCount() {
        // One more than the wrapped count, so with 0 wrapped pages the front page still exists.
        return feedPagerAdapter.getCount() + 1;
    }

    @Override
    public void tabSelected(View tab) {
        // The tab view is forwarded as is, including the front tab, which the wrapped adapter did
        // not create.
        feedPagerAdapter.tabSelected(tab);
    }

    @Override
    public void tabUnselected(View tab) {
        feedPagerAdapter.tabUnselected(tab);
    }
}
