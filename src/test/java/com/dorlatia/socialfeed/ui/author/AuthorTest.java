/*
 * Tests the author screen that opens from a post's author name, and the adapter that shows an
 * author's contacts. The first test creates a twitter connection with 25 posts and opens the
 * profile's posts tab. It taps an author name and checks AuthorActivity: the info tab shows the
 * name at once and then swaps in the server's profile, and the posts tab pages and refreshes. The
 * second test binds AuthorDetailsAdapter directly to an Author parsed from JSON, without any
 * activity.
 */
package com.dorlatia.socialfeed.ui.author;

import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.view.ViewHolder;
import com.dorlatia.socialfeed.ui.profile.ProfileActivity;
import com.dorlatia.socialfeed.ui.profile.ProfileFeedFragment;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.PostUpdate;
import com.selretra.sdk.util.GsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dorlatia.socialfeed.ui.profile.ProfileTest.fragment;
import static org.junit.Assert.assertEquals;

/** J13: an author's profile and posts, opened from a post's author. */
public class AuthorTest extends AppTestCase {

    @Test
    public void aPostsAuthorOpensWithProfileAndPosts() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        final Connection tw = client.selreTra.getConnections().get(0);
        ConnectionKey key = new ConnectionKey("twitter", tw.getProviderUserId());
        // 25 posts make the author's posts span two pages: 20 first, then the remaining 5.
        for (int i = 1; i <= 25; i++) {
            client.selreTra.sendPost(new PostUpdate("post " + i, key));
        }
        storeAccount(client);

        // A post of the profile's posts tab: its author's name is tapped.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final RecyclerView posts = (RecyclerView) fragment(profile, ProfileFeedFragment.class)
                .getView().findViewById(android.R.id.list);
        // Row 1 of the profile's list is used, and only once its view holder exists can its author
        // name be clicked.
        waitUntil(() -> posts.findViewHolderForAdapterPosition(1) != null);
        posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_author_name).performClick();
        // The info tab shows the author at once (the stand-in answers nothing while its lock is
        // held), then the profile the server gives.
        AuthorActivity activity;
        final RecyclerView info;
        final RecyclerView.Adapter first;
        synchronized (stub) {
            activity = startedActivity(profile, AuthorActivity.class);
            info = (RecyclerView) fragment(activity, AuthorDetailsFragment.class).getView().findViewById(android.R.id.list);
            // The adapter is captured while the lock is held, so a different adapter instance
            // later shows that the server's profile has been applied.
            first = info.getAdapter();
            assertEquals(tw.getDisplayName(), ((TextView) activity.findViewById(R.id.logo_white)).getText().toString());
            assertEquals(tw.getDisplayName(), ((TextView) info.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.profile_name)).getText().toString());
        }
        waitUntil(() -> info.getAdapter() != first);

        // The posts tab: a page, the next one on scrolling, a refresh.
        final AuthorFeedFragment feed = fragment(activity, AuthorFeedFragment.class);
        final RecyclerView list = (RecyclerView) feed.getView().findViewById(android.R.id.list);
        // The first page holds 20 posts, newest first: index 0 is post 25 and index 19 is post 6
        // (25 − 19).
        waitUntil(() -> feed.mFeed.size() == 20);
        assertEquals("post 25", feed.mFeed.get(0).getText());
        assertEquals("post 6", feed.mFeed.get(19).getText());
        // Scrolling to the last item loads the next page, bringing the list to all 25 posts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> feed.mFeed.size() == 25);
        client.selreTra.sendPost(new PostUpdate("post 26", key));
        // The refresh replaces the list with a fresh first page instead of adding to it: post 26
        // comes first and the size goes back to 20, not 26.
        feed.onRefresh();
        waitUntil(() -> feed.mFeed.get(0).getText().equals("post 26"));
        assertEquals(20, feed.mFeed.size());
    }

    @Test
    public void contactsShowInTheirNetworksRows() {
        // The JSON carries two contacts whose type strings come from the Author.Contact constants,
        // so the test follows any change to their values.
        Author author = GsonUtils.getGson().fromJson("{\"full_name\": \"A\", \"contacts\": ["
                + "{\"type\": \"" + Author.Contact.TYPE_TWITTER + "\", \"value\": \"@a\"},"
                + "{\"type\": \"" + Author.Contact.TYPE_FACEBOOK + "\", \"value\": \"a.fb\"}]}", Author.class);
        AuthorDetailsAdapter adapter = new AuthorDetailsAdapter(author);
        // The parent uses the app theme so that theme attributes in the row layout resolve during
        // inflation.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(app, R.style.AppThemeDefault));
        ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Position 0 is the row whose twitter and facebook contact fields are checked.
        adapter.onBindViewHolder(holder, 0);

        assertEquals("@a", fieldText(holder.itemView, R.id.profile_contact_twitter));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.profile_contact_twitter).getVisibility());
        assertEquals("a.fb", fieldText(holder.itemView, R.id.profile_contact_facebook));
    }
}
