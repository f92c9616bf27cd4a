/*
 * Checks what the home screen offers when a network refuses a stored connection's token.
 * refusedTwitter builds a user with a Twitter and a Tumblr connection, makes the Twitter token
 * expire on stub, opens the main screen and waits for the dialog. Each test then answers that
 * dialog. The positive button signs in to the network again and reloads the feeds, while the
 * negative one disables the connection and leaves one tab.
 */
package com.dorlatia.socialfeed.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.feed.HomeFeedTest;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.PostUpdate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProviderUnauthorizedTest extends AppTestCase {

    /**
     * Set by refusedTwitter and read by the tests after it returns.
     */
    private Client client;
    private Connection twitter;

    /** Home of a user whose Twitter token the network refuses: the dialog names Twitter. */
    private MainActivity refusedTwitter() throws Exception {
        client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        client.selreTra.connectionCreate(new ConnectionData("tumblr", unique("tb"), "s"));
        // Index 0 is taken as the Twitter connection because it was created first.
        twitter = client.selreTra.getConnections().get(0);
        // The tweet gives the Twitter feed something to load once the token is accepted again.
        client.selreTra.sendPost(new PostUpdate("tweet", new ConnectionKey("twitter", twitter.getProviderUserId())));
        stub.expireNetworkToken("twitter", twitter.getProviderUserId());
        storeAccount(client);

        MainActivity activity = HomeFeedTest.startMain();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_provider_not_authorized, "Twitter"),
                shadowOf(dialog).getMessage().toString());
        return activity;
    }

    @Test
    public void enterSignsInToTheNetworkAgainAndTheFeedsReload() throws Exception {
        final MainActivity activity = refusedTwitter();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("auth_fragment") != null);
        Fragment connect = activity.getSupportFragmentManager().findFragmentByTag("auth_fragment");
        // Signs in again as the same Twitter account, matched by its display name.
        followInWebView(connect, twitter.getDisplayName());

        // The aggregated feed that was refused loads now.
        assertEquals(2, HomeFeedTest.page(activity, 0).getAdapter().getCount());
        // The auth fragment is removed once the sign-in completes.
        assertFalse(connect.isAdded());
    }

    @Test
    public void disableTurnsTheConnectionOffAndTheTabsReload() throws Exception {
        final MainActivity activity = refusedTwitter();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() == 1);
        // The one tab left belongs to the Tumblr connection at index 1.
        assertEquals(client.selreTra.getConnections().get(1).getDisplayName(), pager.getAdapter().getPageTitle(0));
        assertEquals(1, client.selreTra.getEnabledConnections().size());
    }
}
