/*
 * Supplies one feed page per connection in the given list, and for each page a tab view showing
 * that connection's provider icon. The pager reads getCount for the number of pages and calls
 * createItem to build each page fragment from the app section and the connection at that index.
 * getPageTitle names a page after its connection. Tab views track the pager's selection through
 * their selected state. The list is stored as passed in, so its order fixes the page order and the
 * icon, title and page at one index all describe the same connection.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;

public class FeedPagerAdapter extends CacheFragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private Context context;
    private ConnectionList connections;
    private AppSection feedType;

    public FeedPagerAdapter(AppSection feedType, ConnectionList connections, FragmentManager fm, Context c) {
        super(fm);
        context = c;
        this.feedType = feedType;
        this.connections = connections;
    }

    @Override
    public int getCount() {
        // An empty connection list gives a pager with no pages.
        return connections.size();
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The tab is inflated with attachToRoot false, because the tab strip adds the returned
        // view to its own container.
        View view = inflater.inflate(R.layout.tab_feed, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(getPageIconResId(position));
        return view;

    }

    public int getPageIconResId(int position) {
        // The icon is looked up through the provider instance for the connection's provider id, so
        // connections of the same provider show the same tab icon.
        return SocialProvider.getInstance(connections.get(position).getProviderId()).getTabIcon();
    }

    @Override
    protected Fragment createItem(int position) {
        return FeedFragmentFactory.create(feedType, connections.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Connection connection = connections.get(position);
        // A connection whose display name is null or empty is titled by its provider id instead.
        return !TextUtils.isEmpty(connection.getDisplayName()) ? connection.getDisplayName() : connection.getProviderId();
    }

    @Override
    public void tabSelected(View tab) {
        // Setting the selected state is the only thing the strip's selection callbacks do here.
        tab.setSelected(true);
    }

    @Override
    public void tabUnselected(View tab) {
        tab.setSelected(false);
    }
}
