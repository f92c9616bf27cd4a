/*
 * Drives the settings screen under Robolectric with a newly created user whose account is stored
 * before the screen is built. Each test calls open first, because open is what sets the activity
 * field. The theme test picks a colour in the chooser dialog and checks that the screen finishes
 * and comes back in that theme. The row test opens the username and password editors and changes
 * the password. The logout test confirms the dialog and checks that the account is gone and
 * sign-in is started.
 */
package com.dorlatia.socialfeed.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.AuthenticateActivity;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.profile.ChangePasswordActivity;
import com.dorlatia.socialfeed.ui.profile.ChangeUsernameActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the settings screen. */
public class SettingsTest extends AppTestCase {

    private SettingsActivity activity;

    /**
     * Creates the user with password secret1, which the password test later types as the correct
     * old password, and stores its account before the screen is built.
     */
    private Client open() throws Exception {
        Client client = newUser("secret1");
        storeAccount(client);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return client;
    }

    /** Taps the row and gives the editor it opens once the user's details have come. */
    private Intent openedBy(int row) throws Exception {
        activity.findViewById(row).performClick();
        // The editor is started after later work rather than within the click, so the test polls;
        // peek leaves the intent queued for the caller to take.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void chosenThemeRestartsTheScreensInIt() throws Exception {
        open();
        assertEquals("Default", fieldText(activity.getWindow().getDecorView(), R.id.choice_theme));

        activity.findViewById(R.id.choice_theme).performClick();
        // Showing a DialogFragment commits a fragment transaction that runs on the main looper;
        // without idling, findFragmentByTag would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_color_chooser")).getDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.color_grid);
        // Position 0 selects the first theme, whose style and name the restarted screen is
        // expected to carry below.
        shadowOf(grid).performItemClick(0);
        assertTrue(activity.isFinishing());

        // The first theme offered, Red.
        SettingsActivity restarted = startedActivity(activity, SettingsActivity.class);
        assertEquals(R.style.AppThemeRed, (int) shadowOf(restarted).callGetThemeResId());
        assertEquals("Red", fieldText(restarted.getWindow().getDecorView(), R.id.choice_theme));
        // The restarted screen's home button must lead to starting MainActivity.
        shadowOf(restarted).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usernameAndPasswordRowsOpenTheirEditors() throws Exception {
        Client client = open();
        Intent username = openedBy(R.id.change_username);
        assertEquals(ChangeUsernameActivity.class.getName(), username.getComponent().getClassName());
        assertEquals(client.token.getUsername(), username.getStringExtra(ChangeUsernameActivity.EXTRA_USERNAME));
        // Takes the username intent off the queue; openedBy peeks at the oldest started intent, so
        // without this the password step would get the username editor again.
        shadowOf(activity).getNextStartedActivity();

        openedBy(R.id.change_password);
        final ChangePasswordActivity password = startedActivity(activity, ChangePasswordActivity.class);
        final MaterialEditText old = (MaterialEditText) password.findViewById(R.id.old_password);
        ((MaterialEditText) password.findViewById(R.id.new_password)).setText("newsecret");
        old.setText("wrongpw");
        password.findViewById(R.id.apply_button).performClick();
        // The wrong old password is reported only some time after the click, so the test waits for
        // the field error to appear before reading it.
        waitUntil(() -> old.getError() != null);
        assertEquals(password.getString(R.string.validate_error_wrong_password), old.getError().toString());

        old.setText("secret1");
        password.findViewById(R.id.apply_button).performClick();
        waitUntil(password::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        // There is no assertion here: getAccessToken throws on a wrong password, so this call
        // fails the test unless the new password reached the server.
        client.selreTra.getAccessToken(client.token.getUsername(), "newsecret");
    }

    @Test
    public void logOutAsksThenReturnsToSignIn() throws Exception {
        open();
        activity.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_accept_exit_profile), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive button logs out, and the screen finishes once that work is done, so
        // the test waits for it before checking the account.
        waitUntil(activity::isFinishing);

        // Android's AccountManager is named in full because the app has its own AccountManager
        // class, which supplies the account type; no account of that type may remain.
        assertEquals(0, android.accounts.AccountManager.get(app)
                .getAccountsByType(com.dorlatia.socialfeed.account.AccountManager.ACCOUNT_TYPE).length);
        startedActivity(activity, AuthenticateActivity.class);
    }
}
