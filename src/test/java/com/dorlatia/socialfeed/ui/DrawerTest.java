/*
 * Registers a new user, stores the account on this device and opens MainActivity to drive its
 * drawer. The header must show the username, and the popular and favorites sections must swap the
 * fragment in the container. The profile, settings and accounts sections and a header click must
 * each start their activity, and the rate menu item must add the rate dialog.
 */
package com.dorlatia.socialfeed.ui;

import android.support.v4.app.Fragment;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.dorlatia.socialfeed.ui.feed.FeedPagerFragment;
import com.dorlatia.socialfeed.ui.popular.PopularFeedFragment;
import com.dorlatia.socialfeed.ui.profile.ProfileActivity;
import com.dorlatia.socialfeed.ui.settings.SettingsActivity;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the drawer's sections, its header and the rate dialog. */
public class DrawerTest extends AppTestCase {

    private MainActivity activity;
    private DrawerHelper helper;
    private Drawer drawer;

    /**
     * After selecting the section as a tap would, the main looper is advanced by
     * CHANGE_SECTION_DELAY, so that work the drawer posted with up to that delay has run before
     * the caller checks the result.
     */
    private void tap(int section) {
        drawer.setSelectionByIdentifier(section, true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(DrawerHelper.CHANGE_SECTION_DELAY));
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each start is checked once, in the
     * order the taps made them.
     */
    private void assertStarted(Class<?> type) {
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void sectionsHeaderAndRateDialog() throws Exception {
        Client client = newUser("secret1");
        storeAccount(client);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The helper is read from a private field by reflection, so renaming mDrawerHelper in
        // MainActivity breaks this test.
        helper = ReflectionHelpers.getField(activity, "mDrawerHelper");
        drawer = helper.getDrawer();

        // The header names the user once the user's details arrive.
        waitUntil(() -> client.token.getUsername().contentEquals(
                ((android.widget.TextView) activity.findViewById(com.mikepenz.materialdrawer.R.id.account_header_drawer_name)).getText()));

        Fragment home = shown();
        assertTrue(home instanceof FeedPagerFragment);
        tap(DrawerSection.SECTION_POPULAR);
        assertTrue(shown() instanceof PopularFeedFragment);
        tap(DrawerSection.SECTION_FAVORITES);
        assertTrue(shown() instanceof FeedPagerFragment);
        // Home and favorites share the FeedPagerFragment type, so only a different instance shows
        // that the section really changed.
        assertNotSame(home, shown());

        tap(DrawerSection.SECTION_PROFILE);
        assertStarted(ProfileActivity.class);
        tap(DrawerSection.SECTION_SETTINGS);
        assertStarted(SettingsActivity.class);
        tap(DrawerSection.SECTION_ACCOUNTS);
        assertStarted(ConnectionsActivity.class);
        // The accounts screen is also recorded as started for a result, and the request code tells
        // MainActivity which answer to expect.
        assertEquals(ConnectionsActivity.REQUEST_CHANGE_CONNECTIONS,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);

        helper.getAccountHeader().getView().performClick();
        assertStarted(ProfileActivity.class);

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // Running the main looper lets the dialog's fragment transaction commit, so that
        // findFragmentByTag can see it added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rate_dialog").isAdded());
    }
}
