/*
 * Tests the favorites section and how a like spreads through MainActivity's sections. showSection
 * switches the drawer section and waits until a new fragment with a ready pager fills the
 * container. page from HomeFeedTest then opens a pager page and returns its loaded list. One test
 * likes a post in a home list and checks it in the other open list, on the server and in favorites
 * loaded from cache, then unlikes it there. The others count feed loads in FeedListFragment's log
 * and page favorites past the first 20.
 */
package com.dorlatia.socialfeed.ui.feed;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.DrawerSection;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.selretra.sdk.Paging;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static com.dorlatia.socialfeed.ui.feed.HomeFeedTest.page;
import static com.dorlatia.socialfeed.ui.feed.HomeFeedTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTestCase {

    static void showSection(final MainActivity activity, int section) throws Exception {
        // The current fragment is recorded so the wait below ignores it, and does not return the
        // old section's pager.
        final Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        activity.onSectionClick(section);
        waitUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return fragment != shown && fragment.getView() != null
                    && ((ViewPager) fragment.getView().findViewById(R.id.pager)).getAdapter() != null;
        });
    }

    @Test
    public void likeReachesOpenListsCachedFeedsAndFavoritesWhereUnlikingRemovesIt() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        client.selreTra.connectionCreate(new ConnectionData("tumblr", unique("tb"), "s"));
        Connection twitter = client.selreTra.getConnections().get(0);
        client.selreTra.sendPost(new PostUpdate("liked", new ConnectionKey("twitter", twitter.getProviderUserId())));
        storeAccount(client);

        // Favorites first: its twitter feed, empty, is cached.
        MainActivity activity = startMain();
        showSection(activity, DrawerSection.SECTION_FAVORITES);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        final ListView favorites = page(activity, 0);
        assertTrue(favorites.getAdapter().isEmpty());

        showSection(activity, DrawerSection.SECTION_HOME);
        final ListView all = page(activity, 0);
        ListView twitterList = page(activity, 1);
        // Child 1 of the twitter list is the row of the one post.
        View row = twitterList.getChildAt(1);
        row.findViewById(R.id.post_action_like).performClick();
        assertEquals("1", text(row, R.id.post_like_count));
        assertEquals(R.drawable.ic_action_like_active,
                shadowOf(((ImageView) row.findViewById(R.id.post_favorited_icon)).getDrawable()).getCreatedFromResId());

        // The stand-in has it, the other open list takes it, the cached feeds are updated.
        waitUntil(() -> ((Post) all.getItemAtPosition(1)).isFavorited());
        assertEquals(1, client.selreTra.getFavoriteFeed().size());
        waitForPostReceivers();
        // With the network off, favorites can only show what the cache holds: 2 rows with the
        // liked post at position 1.
        setNetwork(false);
        showSection(activity, DrawerSection.SECTION_FAVORITES);
        final ListView cached = page(activity, 0);
        waitUntil(() -> cached.getAdapter().getCount() == 2);
        assertEquals("liked", ((Post) cached.getItemAtPosition(1)).getText());

        // Unliking in Favorites removes the post; the emptied list shows its empty state.
        setNetwork(true);
        // The main looper is idled so tasks queued while the network was off run before the
        // unlike.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        cached.getChildAt(1).findViewById(R.id.post_action_like).performClick();
        FeedListFragment fragment = HomeFeedTest.fragment(activity, 0);
        // The emptied list shows its empty view with the empty-list message, before the server's
        // favorites are checked.
        assertEquals(View.VISIBLE, fragment.getEmptyView().getVisibility());
        assertEquals(activity.getString(R.string.message_list_empty), fragment.getEmptyView().getText().toString());
        waitUntil(() -> client.selreTra.getFavoriteFeed().isEmpty());
    }

    @Test
    public void anEmptyTabIsReloadedOnlyOnce() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        storeAccount(client);
        MainActivity activity = startMain();
        showSection(activity, DrawerSection.SECTION_FAVORITES);
        page(activity, 0);
        // The test waits 1.5 seconds of wall time so any reload has had time to start before the
        // log is read.
        final long later = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > later);

        // A first load, then at most one forced reload, in each list that was shown.
        int loads = 0;
        int reloads = 0;
        // Loads are counted by FeedListFragment's exact log messages, so changing those strings
        // breaks this test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FeedListFragment.TAG)) {
            loads += item.msg.equals("Start loading feed...") ? 1 : 0;
            reloads += item.msg.equals("Start loading and refreshing feed...") ? 1 : 0;
        }
        assertTrue(loads > 0);
        assertTrue(reloads <= loads);
    }

    @Test
    public void favoritesPagePastTheFirstPage() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        ConnectionKey key = new ConnectionKey("twitter", client.selreTra.getConnections().get(0).getProviderUserId());
        for (int i = 1; i <= 23; i++) {
            client.selreTra.sendPost(new PostUpdate("post " + i, key));
        }
        Feed posts = client.selreTra.getHomeFeed();
        // The second request starts at the 20th post's id, so together the two pages cover all 23
        // posts, and each is favorited.
        posts.addAll(client.selreTra.getHomeFeed(new Paging().maxId(posts.get(19).getId())));
        for (Post post : posts) {
            client.selreTra.favorite(post.getId());
        }
        storeAccount(client);
        MainActivity activity = startMain();
        showSection(activity, DrawerSection.SECTION_FAVORITES);
        final ListView list = page(activity, 0);
        // The list shows one more row than the posts it holds: 21 for the first 20 and 24 for all
        // 23, with the oldest, post 1, at position 23.
        assertEquals(21, list.getAdapter().getCount());

        list.setSelection(20);
        waitUntil(() -> list.getAdapter().getCount() == 24);
        assertEquals("post 1", ((Post) list.getItemAtPosition(23)).getText());
    }
}
