package com.dorlatia.socialfeed.ui;

import android.support.v4.view.ViewPager;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.feed.FeedPagerFragment;
import com.selretra.sdk.model.ConnectionData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void withoutAccountTheLauncherOpensSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        startedActivity(activity, AuthenticateActivity.class);
    }

    @Test
    public void signedInTheLauncherShowsDrawerAndHomeFeedTabs() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        client.selreTra.connectionCreate(new ConnectionData("tumblr", unique("tb"), "s"));
        storeAccount(client);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);

        assertNotNull(activity.findViewById(com.mikepenz.materialdrawer.R.id.account_header_drawer));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FeedPagerFragment);
        // The aggregated tab, then one per connection.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
