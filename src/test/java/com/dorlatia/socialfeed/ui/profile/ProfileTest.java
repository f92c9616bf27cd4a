/*
 * Exercises ProfileActivity and the edit screens it launches under Robolectric, setting server
 * state up through a test client and checking it back through the same client. Each test stores an
 * account, opens the profile through openProfile, which waits for the details fragment's content
 * to turn visible, then finds fragments by type with fragment and presses field editors with edit.
 * Robolectric records activity starts without running them, so started screens are either read
 * back from the recorded intent or fed a result by hand with receiveResult. Covered are the
 * details and accounts, the paged posts tab with likes, the username, e-mail and password edits,
 * and the drawer name following a rename.
 */
package com.dorlatia.socialfeed.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.PostUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 my profile and J15 the edits started from it. */
public class ProfileTest extends AppTestCase {

    /**
     * Each editable field is a view group with its own field_edit button: the id picks the field
     * and the inner lookup picks its button, so an unknown id ends in a NullPointerException.
     */
    static void edit(View root, int id) {
        root.findViewById(id).findViewById(R.id.field_edit).performClick();
    }

    /**
     * Returns the first fragment in the manager's list that is an instance of type, subclasses
     * included; the AssertionError makes a missing fragment fail with its class name instead of a
     * later null dereference.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private ProfileActivity openProfile() throws Exception {
        // setup takes the activity through create, start and resume, so the details fragment has a
        // view by the next line.
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final View details = fragment(activity, ProfileDetailsFragment.class).getView();
        // Callers get a details view whose content is already shown; details is final so the
        // lambda can capture it.
        waitUntil(() -> details.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void profileShowsUserAccountsAndPosts() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        Connection tw = client.selreTra.getConnections().get(0);
        ConnectionKey key = new ConnectionKey("twitter", tw.getProviderUserId());
        // 25 posts, more than one 20-post page, so the posts tab has a second page to load.
        for (int i = 1; i <= 25; i++) {
            client.selreTra.sendPost(new PostUpdate("post " + i, key));
        }
        storeAccount(client);
        final ProfileActivity activity = openProfile();
        String username = client.token.getUsername();

        assertEquals(username, ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_avatar).getVisibility());
        View details = fragment(activity, ProfileDetailsFragment.class).getView();
        assertEquals(username, fieldText(details, R.id.profile_username));
        assertEquals(client.selreTra.me().getEmailAddress(), fieldText(details, R.id.profile_email));
        // This user was made with a password and has an e-mail address, so neither setup row
        // shows.
        assertEquals(View.GONE, details.findViewById(R.id.profile_setup_email).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.profile_setup_password).getVisibility());
        final LinearLayout accounts = (LinearLayout) details.findViewById(R.id.connections_content);
        // One row per connection, so 1 here for the twitter connection made above.
        waitUntil(() -> accounts.getChildCount() == 1);

        // The accounts' edit opens the connections screen; what changed there shows on return.
        details.findViewById(R.id.accounts_edit).performClick();
        // getNextStartedActivityForResult takes the recorded start off the list, so its intent is
        // kept for the receiveResult below.
        Intent connections = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConnectionsActivity.class.getName(), connections.getComponent().getClassName());
        // The tumblr connection is made on the server while the connections screen counts as open;
        // returning RESULT_OK then has the accounts list show 2 rows.
        client.selreTra.connectionCreate(new ConnectionData("tumblr", unique("tb"), "s"));
        shadowOf(activity).receiveResult(connections, Activity.RESULT_OK, null);
        waitUntil(() -> accounts.getChildCount() == 2);

        // The posts tab: the first page, the next one on scrolling, a refresh.
        final ProfileFeedFragment posts = fragment(activity, ProfileFeedFragment.class);
        final RecyclerView list = (RecyclerView) posts.getView().findViewById(android.R.id.list);
        // mFeed holds the loaded posts: 20 after the first page, 25 once scrolling to the last
        // adapter item pulls the remaining 5.
        waitUntil(() -> posts.mFeed.size() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> posts.mFeed.size() == 25);
        client.selreTra.sendPost(new PostUpdate("post 26", key));
        // A refresh keeps only the first page: with post 26 sent, mFeed starts at post 26 and
        // holds 20 posts again.
        posts.onRefresh();
        waitUntil(() -> posts.mFeed.get(0).getText().equals("post 26"));
        assertEquals(20, posts.mFeed.size());

        // The tab's view made anew, as when the pager drops the page and brings it back.
        activity.getSupportFragmentManager().beginTransaction().detach(posts).commit();
        // executePendingTransactions makes each commit take effect at once, so the detach destroys
        // the view before the attach builds a new one.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().beginTransaction().attach(posts).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView recreated = (RecyclerView) posts.getView().findViewById(android.R.id.list);
        // The list must be a new instance and still show at least a full page of posts.
        assertTrue(recreated != list && recreated.getAdapter().getItemCount() >= 20);
    }

    @Test
    public void aLikeOnAPostReachesTheServer() throws Exception {
        final Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        client.selreTra.sendPost(new PostUpdate("like me",
                new ConnectionKey("twitter", client.selreTra.getConnections().get(0).getProviderUserId())));
        storeAccount(client);
        final RecyclerView list = (RecyclerView) fragment(openProfile(), ProfileFeedFragment.class)
                .getView().findViewById(android.R.id.list);
        // The like button is taken from adapter position 1, which this test treats as the single
        // post's row.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);

        View like = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_action_like);
        like.performClick();
        // The same button toggles: the first click adds the post to the server's favorite feed,
        // the second removes it.
        waitUntil(() -> client.selreTra.getFavoriteFeed().size() == 1);
        like.performClick();
        waitUntil(() -> client.selreTra.getFavoriteFeed().isEmpty());
    }

    @Test
    public void usernameEditChecksNamesAndTheDrawerFollows() throws Exception {
        Client client = newUser("secret1");
        storeAccount(client);
        // A second user takes a name, so the username check can be seen refusing a name in use.
        Client other = newUser("secret1");
        String taken = unique("taken");
        other.selreTra.changeUsername(taken);
        // MainActivity is built before the profile so its drawer header exists to be checked after
        // the rename.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileActivity activity = openProfile();

        edit(fragment(activity, ProfileDetailsFragment.class).getView(), R.id.profile_username);
        // peek leaves the recorded start in place for startedActivity on the next line, and
        // request keeps its intent for the result handed back at the end.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        final ChangeUsernameActivity edit = startedActivity(activity, ChangeUsernameActivity.class);
        final com.rengwuxian.materialedittext.MaterialEditText name = (com.rengwuxian.materialedittext.MaterialEditText) edit.findViewById(R.id.user_name);
        final View apply = edit.findViewById(R.id.apply_button);
        assertEquals(client.token.getUsername(), name.getText().toString());

        name.setText("abc");
        // "abc" turns Apply off with no wait, while the taken name does so only after one.
        assertFalse(apply.isEnabled());
        name.setText(taken);
        waitUntil(() -> !apply.isEnabled());
        assertNotNull(name.getError());

        // Taken by someone else between the check and Apply.
        String wanted = unique("fresh");
        name.setText(wanted);
        assertTrue(apply.isEnabled());
        // The other user takes wanted after Apply was enabled, so the refusal comes from the apply
        // request itself and shows as a dialog.
        other.selreTra.changeUsername(wanted);
        apply.performClick();
        assertEquals(edit.getString(R.string.message_username_unavailable), alertMessage());

        // Clearing the recorded dialogs keeps the next message check from reading the previous
        // dialog.
        ShadowAlertDialog.reset();
        // Called directly, not through the field, so a name with a space reaches the request and
        // its format refusal.
        edit.performSetUsernameRequest("a b");
        assertEquals(edit.getString(R.string.message_wrong_username), alertMessage());

        final String chosen = unique("chosen");
        name.setText(chosen);
        apply.performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result carries the new name under EXTRA_USERNAME, which the profile reads when the
        // result comes back.
        assertEquals(chosen, shadowOf(edit).getResultIntent().getStringExtra(ChangeUsernameActivity.EXTRA_USERNAME));

        // The edit screen's result is handed to the profile by hand, as the system would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        final TextView header = (TextView) activity.findViewById(R.id.user_name);
        waitUntil(() -> chosen.equals(header.getText().toString()));
        // The drawer's name view is found by an id from the material drawer library's own
        // resources.
        final TextView drawerName = (TextView) main.findViewById(com.mikepenz.materialdrawer.R.id.account_header_drawer_name);
        waitUntil(() -> chosen.equals(drawerName.getText().toString()));
    }

    @Test
    public void withoutPasswordTheProfileOffersToSetOneAndAnEmail() throws Exception {
        // The anonymous Client is not made by newUser, so no password user exists; the account
        // comes from the access token below.
        Client client = new Client() { };
        // Signed in through a network, as the app stores it: no password, a refresh token.
        new AccountManager(app).onUpdatedAccessToken(
                client.selreTra.getAccessToken(new ConnectionData("twitter", unique("tw"), null)), null);
        ProfileActivity activity = openProfile();
        View details = fragment(activity, ProfileDetailsFragment.class).getView();
        // With no e-mail on the account its field is gone and the setup row is offered instead.
        assertEquals(View.GONE, details.findViewById(R.id.profile_email).getVisibility());

        details.findViewById(R.id.profile_setup_email).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ChangeEmailActivity email = startedActivity(activity, ChangeEmailActivity.class);
        assertFalse(email.isFinishing());

        details.findViewById(R.id.profile_setup_password).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final ChangePasswordActivity password = startedActivity(activity, ChangePasswordActivity.class);
        // The account has no password, so the old-password field is hidden and only a new one is
        // asked for.
        assertEquals(View.GONE, password.mOldPassword.getVisibility());
        password.mNewPassword.setText("newsecret");
        password.findViewById(R.id.apply_button).performClick();
        waitUntil(password::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        // The server now reports a password for the user.
        assertTrue(client.selreTra.me().isHasPassword());
    }

    @Test
    public void editsInsideThePasswordsKeepApplyOn() throws Exception {
        storeAccount(newUser("secret1"));
        // EXTRA_HAS_PASSWORD set to true makes the screen ask for the old password as well.
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent(app,
                ChangePasswordActivity.class).putExtra(ChangePasswordActivity.EXTRA_HAS_PASSWORD, true)).setup().get();
        password.mOldPassword.setText("secret1");
        password.mNewPassword.setText("newsecret");

        // Deleting inside a filled field must keep Apply on: "ecret1" and "ewsecret" are still 6
        // characters or more.
        password.mOldPassword.getText().delete(0, 1);
        assertTrue(password.findViewById(R.id.apply_button).isEnabled());
        password.mNewPassword.getText().delete(0, 1);
        assertTrue(password.findViewById(R.id.apply_button).isEnabled());
    }
}
