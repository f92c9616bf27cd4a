/*
 * Tests the screen that lists a user's connections and the screen that adds one. open creates a
 * connection for each provider name, stores the account, builds ConnectionsActivity and waits
 * until the list shows exactly that many rows, setting the activity and list fields. row,
 * longPress and add work on those fields, so each test calls open, or sets them itself, first.
 * Connecting through the web is played by followInWebView on the fragment tagged "auth_fragment";
 * connecting through the VK app is played by returning a result with an access token.
 */
package com.dorlatia.socialfeed.ui.connections;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.ui.AddConnectionsActivity;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J16 the connections screen and J20 the add-connections screen. */
public class ConnectionsTest extends AppTestCase {

    /**
     * Set by open, or by a test directly, and read by the helpers, so every helper depends on one
     * of them having run.
     */
    private ConnectionsActivity activity;
    private ListView list;

    private Client open(String... providers) throws Exception {
        Client client = newUser("secret1");
        for (String provider : providers) {
            client.selreTra.connectionCreate(new ConnectionData(provider, unique(provider), "s"));
        }
        storeAccount(client);
        activity = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        list = (ListView) activity.findViewById(android.R.id.list);
        // With no providers the condition waits for an adapter with 0 rows, so open() also works
        // for an empty account.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == providers.length);
        return client;
    }

    private String row(int position, int id) {
        // Each call inflates a new row from the adapter with no view to reuse, so it reflects the
        // adapter's current data without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses the row and chooses the offered action (0 enable/disable, 1 remove). */
    private void longPress(int position, int action) {
        // The listener receives a null view, so it has to act on the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // The dialog record is cleared so the next lookup of the latest dialog finds only one
        // opened afterwards.
        ShadowAlertDialog.reset();
    }

    /** Chooses a network in the add action's list. */
    private void add(SocialProvider provider) {
        shadowOf(activity).clickMenuItem(R.id.add_connection);
        // The dialog item is picked by the enum ordinal, which holds only while the dialog lists
        // networks in SocialProvider order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(provider.ordinal());
        ShadowAlertDialog.reset();
    }

    private Fragment authDialog(android.support.v4.app.FragmentActivity on) throws Exception {
        waitUntil(() -> on.getSupportFragmentManager().findFragmentByTag("auth_fragment") != null);
        return on.getSupportFragmentManager().findFragmentByTag("auth_fragment");
    }

    @Test
    public void listsTogglesRemovesAndAddsConnections() throws Exception {
        Client client = open("twitter");
        Connection tw = client.selreTra.getConnections().get(0);
        assertEquals(tw.getDisplayName(), row(0, R.id.connection_username));
        assertEquals("Twitter", row(0, R.id.connection_provider));
        assertEquals(activity.getString(R.string.label_enabled), row(0, R.id.connection_status));

        longPress(0, 0);
        // Disabling is shown in the row's status, saved on the server, and reported to the caller
        // with RESULT_OK.
        waitUntil(() -> row(0, R.id.connection_status).equals(activity.getString(R.string.label_disabled)));
        assertFalse(client.selreTra.getConnections().get(0).isEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        longPress(0, 1);
        waitUntil(() -> list.getAdapter().getCount() == 0);

        // The network's connect page, played from the URL the dialog loads.
        add(SocialProvider.TUMBLR);
        // The name handed to the connect page becomes the new row's username.
        followInWebView(authDialog(activity), "tumblrfriend");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("tumblrfriend", row(0, R.id.connection_username));
    }

    @Test
    public void theVkAppConnectsAndAFailedConnectIsTold() throws Exception {
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        // With the VK app installed, adding VK starts that app for a result instead of opening the
        // web dialog.
        shadowOf(app.getPackageManager()).installPackage(vk);
        Client client = open();

        add(SocialProvider.VK);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.vkontakte.android", login.getPackage());
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(ExternalLoginIntentHandler.EXTRA_ACCESS_TOKEN, "vk-token"));
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Vkontakte", row(0, R.id.connection_provider));

        // The network's page refuses.
        add(SocialProvider.TWITTER);
        Fragment dialog = authDialog(activity);
        WebView webView = (WebView) dialog.getView().findViewById(R.id.webview);
        // The web client is given a redirect carrying error=access_denied, as if the network
        // refused the connection.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://localhost/complete;jsessionid=x?error=access_denied");
        assertEquals(activity.getString(R.string.message_failed_to_connect_account), alertMessage());
        // The refused connect adds nothing, so only the VK connection from the first step remains.
        assertEquals(1, client.selreTra.getConnections().size());
    }

    @Test
    public void theVkAppOpensBeforeTheListHasLoaded() throws Exception {
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        shadowOf(app.getPackageManager()).installPackage(vk);
        Client client = newUser("secret1");
        storeAccount(client);
        // With the network off, the list never loads; the VK login must still start.
        setNetwork(false);
        activity = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();

        add(SocialProvider.VK);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.vkontakte.android", login.getPackage());
    }

    @Test
    public void failedChangesOfferARetry() throws Exception {
        Client client = open("twitter");
        Connection tw = client.selreTra.getConnections().get(0);
        // Removed from another device while this screen still lists it.
        client.selreTra.removeConnection("twitter", tw.getProviderUserId());

        longPress(0, 0);
        assertEquals(activity.getString(R.string.message_service_unavailable), alertMessage());
        longPress(0, 1);
        assertEquals(activity.getString(R.string.message_service_unavailable), alertMessage());
    }

    @Test
    public void theFragmentFormOffersARetryToo() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        storeAccount(client);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectionsFragment fragment = ConnectionsFragment.newInstance(1);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Pending transactions are run at once so the fragment has a view to search for its list.
        main.getSupportFragmentManager().executePendingTransactions();
        list = (ListView) fragment.getView().findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        client.selreTra.removeConnection("twitter", client.selreTra.getConnections().get(0).getProviderUserId());

        longPress(0, 1);
        assertEquals(main.getString(R.string.message_service_unavailable), alertMessage());
    }

    @Test
    public void addConnectionsScreenConnectsTheChosenNetwork() throws Exception {
        Client client = newUser("secret1");
        storeAccount(client);
        AddConnectionsActivity screen = Robolectric.buildActivity(AddConnectionsActivity.class).setup().get();
        ListView networks = (ListView) screen.findViewById(R.id.connections_list);
        // The add screen lists 4 networks, and item 0 connects twitter.
        assertEquals(4, networks.getAdapter().getCount());

        shadowOf(networks).performItemClick(0);
        followInWebView(authDialog(screen), "addscreen");
        assertEquals("twitter", client.selreTra.getConnections().get(0).getProviderId());
    }
}
