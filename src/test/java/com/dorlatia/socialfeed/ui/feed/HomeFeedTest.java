/*
 * Tests the home section of MainActivity: a tab per connection, paging, pull to refresh, the empty
 * state and the connection error. startMain builds the activity and waits until either the pager
 * has an adapter or the try-again layout exists, so it returns in both the success and the error
 * case. fragment reads a page's fragment from CacheFragmentStatePagerAdapter's cache, and page
 * selects that page first, then waits for its list adapter. FavoritesTest reuses these three
 * helpers.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppTestCase {

    public static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null || activity.findViewById(R.id.layout_try_again) != null);
        return activity;
    }

    public static FeedListFragment fragment(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // getItemAt returns a fragment the adapter has already created, so the page may need to be
        // selected first, as page does.
        return (FeedListFragment) ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(position);
    }

    /** The list of the pager's page, once loaded. */
    public static ListView page(MainActivity activity, int position) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The page is selected before its fragment is read so that fragment exists and starts
        // loading.
        pager.setCurrentItem(position);
        final ListView list = (ListView) fragment(activity, position).getView().findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void homeShowsATabPerConnectionAndPagesThroughPosts() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        client.selreTra.connectionCreate(new ConnectionData("tumblr", unique("tb"), "s"));
        Connection twitter = client.selreTra.getConnections().get(0);
        ConnectionKey key = new ConnectionKey("twitter", twitter.getProviderUserId());
        for (int i = 1; i <= 25; i++) {
            client.selreTra.sendPost(new PostUpdate("post " + i + (i == 25 ? " https://example.com/a" : ""), key));
        }
        storeAccount(client);

        MainActivity activity = startMain();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        // The tabs are the combined feed followed by one per connection, in the order the
        // connections were created.
        int[] icons = {R.drawable.ic_tab_selretra, R.drawable.ic_tab_twitter, R.drawable.ic_tab_tumblr};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) tabs.getTabsContainer().getChildAt(i).findViewById(R.id.icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        final ListView list = page(activity, 1);
        // Opening the twitter page sets the action bar subtitle to that connection's name.
        assertEquals(twitter.getDisplayName(), activity.getSupportActionBar().getSubtitle());
        View row = list.getChildAt(1);
        assertEquals(twitter.getDisplayName(), text(row, R.id.post_author_name));
        // Row 1 holds the newest post, post 25, whose link also fills the link title.
        assertEquals("post 25 https://example.com/a", text(row, R.id.post_text));
        assertEquals("https://example.com/a", text(row, R.id.link_title));
        assertEquals("0", text(row, R.id.post_like_count));
        assertFalse(text(row, R.id.post_date).isEmpty());
        // The first page is 20 posts plus one extra row, so the count is 21.
        assertEquals(21, list.getAdapter().getCount());

        // Reaching the end loads the posts after the last one shown.
        list.setSelection(20);
        // Selecting position 20 reaches the end and loads the 5 older posts, giving 26 rows with
        // post 1 at position 25.
        waitUntil(() -> list.getAdapter().getCount() == 26);
        assertEquals("post 1", ((Post) list.getItemAtPosition(25)).getText());

        // Pull to refresh: the new post waits behind the "show new posts" button.
        client.selreTra.sendPost(new PostUpdate("fresh", key));
        FeedListFragment fragment = fragment(activity, 1);
        fragment.onRefresh();
        final TextView showNew = (TextView) fragment.getView().findViewById(R.id.show_new_posts);
        waitUntil(() -> showNew.getVisibility() == View.VISIBLE);
        // The button shows the number of new posts waiting, here 1.
        assertEquals(activity.getString(R.string.show_new_posts, 1), showNew.getText().toString());
        showNew.performClick();
        assertEquals(View.GONE, showNew.getVisibility());
        // Clicking the button hides it and puts the new post at position 1, at the top of the
        // posts.
        assertEquals("fresh", ((Post) list.getItemAtPosition(1)).getText());
    }

    @Test
    public void withoutConnectionsTheEmptyViewOpensConnections() throws Exception {
        storeAccount(newUser("secret1"));

        MainActivity activity = startMain();
        View empty = activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.error_retry).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectionsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The connections screen must be started with request code 1000.
        assertEquals(1000, started.requestCode);
    }

    @Test
    public void connectionErrorShowsErrorViewWhoseRetryLoadsAgain() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        storeAccount(client);
        setNetwork(false);

        MainActivity activity = startMain();
        View error = activity.findViewById(R.id.layout_try_again);
        assertEquals(activity.getString(R.string.message_connection_error), text(error, R.id.error_subtitle));

        setNetwork(true);
        error.findViewById(R.id.error_retry).performClick();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The error layout is taken out of the view hierarchy, not merely hidden.
        assertEquals(null, activity.findViewById(R.id.layout_try_again));
        // With one connection the pager holds a single page, against three pages for two
        // connections in the first test.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
