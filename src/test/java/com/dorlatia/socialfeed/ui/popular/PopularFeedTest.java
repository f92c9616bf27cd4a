/*
 * Drives the popular-feed screen of MainActivity through two scenarios: paging and refresh over
 * one user's 25 posts, and the error row shown when the network is off. Both tests open the
 * section through showPopular, which clicks the drawer section and waits for the container to hold
 * a PopularFeedFragment whose list has an adapter. Row text is read through text, which first
 * waits for a view holder at that adapter position, since RecyclerView binds only rows that are
 * laid out.
 */
package com.dorlatia.socialfeed.ui.popular;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.DrawerSection;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.common.view.EndlessRecyclerView;
import com.dorlatia.socialfeed.ui.feed.HomeFeedTest;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.PostUpdate;

import org.junit.Test;

import tr.xip.errorview.ErrorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PopularFeedTest extends AppTestCase {

    private static PopularFeedFragment showPopular(final MainActivity activity) throws Exception {
        activity.onSectionClick(DrawerSection.SECTION_POPULAR);
        // The wait covers the adapter as well as the fragment type, because callers go straight to
        // getAdapter().getItemCount() and a null adapter would throw there.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PopularFeedFragment
                && ((PopularFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .getRecyclerView().getAdapter() != null);
        return (PopularFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so after a
        // scroll the row is awaited before its post_text is read; positions are adapter positions,
        // which include the loading footer.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.post_text))
                .getText().toString();
    }

    @Test
    public void popularPagesByRankAndRefreshes() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        ConnectionKey key = new ConnectionKey("twitter", client.selreTra.getConnections().get(0).getProviderUserId());
        // Posts are sent in order 1 to 25, and row 0 is expected to be "popular 25", so the list
        // puts the last sent post first.
        for (int i = 1; i <= 25; i++) {
            client.selreTra.sendPost(new PostUpdate("popular " + i, key));
        }
        storeAccount(client);

        MainActivity activity = HomeFeedTest.startMain();
        PopularFeedFragment fragment = showPopular(activity);
        final EndlessRecyclerView list = (EndlessRecyclerView) fragment.getRecyclerView();
        assertEquals(activity.getString(R.string.title_section_popular), activity.getSupportActionBar().getTitle());
        // 20 posts and the loading footer.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("popular 25", text(list, 0));

        // Reaching the end loads the posts below the last one's rank, until a page comes back empty.
        list.scrollToPosition(20);
        // Scrolling to the footer at position 20 loads the next page: 20 posts plus the remaining
        // 5 plus the footer gives 26.
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        list.scrollToPosition(25);
        // The load started at the new footer, position 25, finds no posts left, which ends paging;
        // the footer then goes, so the count drops to 25 rather than staying at 26.
        waitUntil(() -> !list.hasMoreItems());
        assertEquals(25, list.getAdapter().getItemCount());
        // Position 24 is the last of the 25 rows, so it holds the first post sent.
        assertEquals("popular 1", text(list, 24));

        // A refresh shows the first page again and turns paging back on.
        client.selreTra.sendPost(new PostUpdate("fresh", key));
        fragment.onRefresh();
        // Back to 21: the first 20 of the now 26 posts plus the footer, with the earlier pages
        // dropped.
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(0);
        assertEquals("fresh", text(list, 0));
        list.scrollToPosition(20);
        // 27 is all 26 posts plus the footer: the page after the refresh brings the 6 left, which
        // shows paging was turned back on.
        waitUntil(() -> list.getAdapter().getItemCount() == 27);
    }

    @Test
    public void anErrorShowsTheListsErrorText() throws Exception {
        storeAccount(newUser("secret1"));
        MainActivity activity = HomeFeedTest.startMain();
        // The network goes off after MainActivity has started and before the section opens, so the
        // failure falls on the popular list's first load.
        setNetwork(false);

        EndlessRecyclerView list = (EndlessRecyclerView) showPopular(activity).getRecyclerView();
        ErrorView error = list.getEmptyView();
        assertEquals(activity.getString(R.string.title_error), error.getTitle());
        assertEquals(activity.getString(R.string.message_on_load_connection_error), error.getSubtitle());
        // While the error shows, the adapter holds a single item and no loading footer.
        assertEquals(1, list.getAdapter().getItemCount());
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The list's one row is that error view.
        assertSame(error, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.empty));
    }
}
