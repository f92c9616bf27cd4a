/*
 * Shows a tabbed pager of feeds for one app section, with pages built from that section's enabled
 * connections. onAttach reads the section from the arguments. onViewCreated starts the request
 * executor, registers for provider-disabled broadcasts and sets up the empty view. onStart then
 * loads the enabled connections while no adapter is set. The result sizes the pager and installs
 * an adapter. For favorites or a single connection it also sets the action bar subtitle to the
 * current page title. A provider-disabled broadcast repeats the load straight from the network,
 * and onDestroyView removes the receiver and stops the executor.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.common.CommonPagerFragment;
import com.dorlatia.socialfeed.ui.common.QuickReturnInterface;
import com.dorlatia.socialfeed.ui.common.UIRequestListener;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.ConnectionList;

import tr.xip.errorview.ErrorView;

public class FeedPagerFragment extends CommonPagerFragment implements QuickReturnInterface,
		ViewPager.OnPageChangeListener {

    private static final String TAG = FeedPagerFragment.class.getSimpleName();

    private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_APP_SECTION = "feed_type";
	/**
	 * This default is kept when the fragment is created without a section argument.
	 */
	private AppSection appSection = AppSection.HOME;

	@Inject RequestExecutor requestExecutor;
	@Inject RequestFactory requestFactory;

	/**
	 * The section goes into the arguments Bundle rather than a field, because the system restores
	 * arguments when it re-creates the fragment.
	 */
	public static FeedPagerFragment newInstance(AppSection appSection) {
        FeedPagerFragment fragment = new FeedPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_SECTION, appSection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once a connection list has installed an adapter, later starts make no request.
        if(getViewPagerAdapter() == null) {
            // First loads take the cached connections, while the provider-change reload always loads
            // them from the network.
            performEnabledConnectionsRequest(DurationInMillis.ALWAYS_RETURNED);
        }
    }

    private void performEnabledConnectionsRequest(final long cacheExpiryDuration) {
        // The request is built for the current section, and its result arrives through the
        // listener's success override.
        CacheableRequest<ConnectionList> request = requestFactory.createEnabledConnectionListRequest(appSection);
        requestExecutor.getFromCacheAndLoadFromNetworkIfExpired(request, cacheExpiryDuration,
                new UIRequestListener<ConnectionList>(this, requestExecutor, request) {
                    @Override
                    public void success(ConnectionList connections) {
                        handleConnectionsListResult(connections);
                    }
                });
    }

    private CacheFragmentStatePagerAdapter createFeedPagerAdapter(ConnectionList connections, AppSection feedType) {
        FeedPagerAdapter simplePagerAdapter = new FeedPagerAdapter(feedType, connections,
                getChildFragmentManager(), getActivity());
        // Example: HOME with three connections gets the aggregated adapter wrapping the simple
        // one, while FAVORITES with three connections, or any section with one, gets the simple
        // adapter alone.
        return !feedType.equals(AppSection.FAVORITES) && connections.size() > 1 ?
                new AggregatedFeedPagerAdapter(getActivity(), getChildFragmentManager(),
                simplePagerAdapter, feedType) : simplePagerAdapter;
    }

    private void handleConnectionsListResult(ConnectionList connections) {
        // A limit equal to the connection count keeps the connections' pages alive while swiping.
        // For example, three connections keep up to three pages on each side. ViewPager raises a
        // limit below 1, as with an empty list, to its default of 1.
        getViewPager().setOffscreenPageLimit(connections.size());
        setPagerAdapter(createFeedPagerAdapter(connections, appSection));
        // The subtitle is set at once only when the simple adapter is in use, and both branches do
        // the same thing. With several non-favorite connections, the subtitle waits for a page
        // selection. An empty list sets none.
        if(!connections.isEmpty()) {
            if(appSection == AppSection.FAVORITES) {
                onPageSelected(getViewPager().getCurrentItem());
            }else if(connections.size() == 1){
                onPageSelected(getViewPager().getCurrentItem());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab strip takes the pager's page-change listener slot and passes pager events on to
        // this fragment.
        getTabs().setOnPageChangeListener(this);
        // The executor's start here pairs with shouldStop in onDestroyView, so requests run only
        // while the view exists.
        requestExecutor.start(getActivity());
        // The receiver is registered with the activity, so onDestroyView must unregister it before
        // this fragment's view goes away.
        getActivity().registerReceiver(providerStatusChangedBroadcastReceiver,
                new IntentFilter(MainActivity.ACTION_PROVIDER_DISABLED));

        // With no connections, the empty view's button opens the connections screen.
        ErrorView emptyView = getEmptyView();
        emptyView.setTitle(getString(R.string.message_list_empty));
        emptyView.setSubtitle(getString(R.string.message_need_add_accounts));
        emptyView.setRetryButtonText(R.string.add);
        emptyView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                // REQUEST_CHANGE_CONNECTIONS comes back to the host activity, not this fragment,
                // because the activity starts it.
                getActivity().startActivityForResult(new Intent(getActivity(), ConnectionsActivity.class), ConnectionsActivity.REQUEST_CHANGE_CONNECTIONS);
            }
        });
    }

    /**
     * The receiver is kept in a field so that onDestroyView can unregister the same instance.
     */
    BroadcastReceiver providerStatusChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A provider status change reloads the connection list from the network, unlike the
            // first start, which takes the cached one.
            performEnabledConnectionsRequest(DurationInMillis.ALWAYS_EXPIRED);
        }
    };

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(providerStatusChangedBroadcastReceiver);
        requestExecutor.shouldStop();
        super.onDestroyView();
    }

    @Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keep the tab strip fully visible while paging
        getTabs().setTranslationY(0);
	}

	@Override
	public void onPageSelected(int position) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            PagerAdapter pagerAdapter = getViewPagerAdapter();
            // The title comes from whichever adapter is installed, so with the aggregated adapter
            // it is that adapter's title.
            actionBar.setSubtitle(pagerAdapter.getPageTitle(position));
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public PagerSlidingTabStrip getTabs() {
		return getTabStrip();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The default section is replaced only when the argument is present.
        if (getArguments() != null && getArguments().containsKey(ARG_APP_SECTION)) {
		    appSection =  (AppSection) getArguments().getSerializable(ARG_APP_SECTION);
        }
        ((MainActivity) activity).onSectionAttached(appSection);
	}

    @Override
    public void onDetach() {
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
        super.onDetach();
    }
}
