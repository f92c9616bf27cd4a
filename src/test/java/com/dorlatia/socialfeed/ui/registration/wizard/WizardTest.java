/*
 * Walks the registration wizard that follows a sign-in through Twitter: its three steps, its back
 * confirmation and its skip path. signInThroughTwitter finishes the sign-in in a web view and
 * keeps the WizardActivity it starts in the wizard field, which every other helper reads. step
 * waits until the top of the wizard's step stack has the wanted type, then runs the main looper so
 * the fragment tagged with the type's name can be found; connect lays out the list of networks so
 * its rows exist, then taps the one whose name matches.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.ui.AuthenticateActivity;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the registration wizard after a sign-in through a network (username, password, accounts). */
public class WizardTest extends AppTestCase {

    /**
     * Set by signInThroughTwitter; the helpers below read it, so each test calls that first.
     */
    private WizardActivity wizard;

    private void signInThroughTwitter() throws Exception {
        final AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        activity.findViewById(R.id.connect_twitter).performClick();
        // Running the main looper lets the click's queued work happen before the auth fragment is
        // looked up by tag.
        idle();
        followInWebView(activity.getSupportFragmentManager().findFragmentByTag("auth_fragment"), null);
        waitUntil(activity::isFinishing);
        wizard = startedActivity(activity, WizardActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment step(WizardStepType type) throws Exception {
        // The step type is awaited first and the looper run after, since the fragment under the
        // type's name may still be pending.
        waitUntil(() -> wizard.mStepsStack.peek().getType() == type);
        idle();
        return wizard.getSupportFragmentManager().findFragmentByTag(type.name());
    }

    private void assertTitle(WizardStepType type, int number) {
        assertEquals(type.getTitle(), wizard.getSupportActionBar().getTitle());
        // The subtitle counts 3 steps on this route; the e-mail route in RegistrationTest counts
        // 2.
        assertEquals("Шаг " + number + " из 3", wizard.getSupportActionBar().getSubtitle());
    }

    private boolean continueEnabled() {
        return wizard.findViewById(R.id.continue_button).isEnabled();
    }

    private static int count(RecyclerView list) {
        // -1 marks a list with no adapter yet, so waits on a count keep going instead of throwing.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the row of the network in the list of networks left to connect. */
    private void connect(WizardStepAddAccountsFragment accounts, String network) {
        RecyclerView list = accounts.mConnectionsList;
        // Nothing lays the list out in a test, so it has no children; measuring and laying it out
        // at 480 by 2000 pixels binds the rows searched below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.connection_name);
            // Names are compared ignoring case, so "instagram" matches the row's label however it
            // is capitalised.
            if (name.getText().toString().equalsIgnoreCase(network)) {
                list.getChildAt(i).findViewById(R.id.provider_layout).performClick();
                return;
            }
        }
        throw new AssertionError(network + " not offered");
    }

    @Test
    public void choosesNameSetsPasswordConnectsAccountsAndOpensMain() throws Exception {
        String taken = newUser("secret1").token.getUsername();
        signInThroughTwitter();

        // Username: prefilled with the generated name; a taken one is told and stops Continue.
        final MaterialEditText name = (MaterialEditText) step(WizardStepType.SET_LOGIN).getView().findViewById(R.id.user_name);
        // The name field starts with the generated username passed in the intent.
        assertEquals(wizard.getIntent().getStringExtra(WizardActivity.EXTRA_GENERATED_USERNAME), name.getText().toString());
        assertTitle(WizardStepType.SET_LOGIN, 1);
        name.setText(taken);
        waitUntil(() -> name.getError() != null);
        assertFalse(continueEnabled());
        String chosen = unique("wizard");
        name.setText(chosen);
        assertTrue(continueEnabled());
        wizard.findViewById(R.id.continue_button).performClick();

        // Password: 6 or more characters, set without an old one.
        MaterialEditText password = (MaterialEditText) step(WizardStepType.SET_PASSWORD).getView().findViewById(R.id.user_password);
        assertTitle(WizardStepType.SET_PASSWORD, 2);
        password.setText("secre");
        assertFalse(continueEnabled());
        password.setText("secret1");
        assertTrue(continueEnabled());
        wizard.findViewById(R.id.continue_button).performClick();

        // Accounts: the Twitter account is listed, the other four networks are offered.
        final WizardStepAddAccountsFragment accounts = (WizardStepAddAccountsFragment) step(WizardStepType.ADD_ACCOUNTS);
        assertTitle(WizardStepType.ADD_ACCOUNTS, 3);
        waitUntil(() -> count(accounts.mAccountsList) == 1);
        // Of the networks, Twitter is connected and 4 remain offered; each connection below moves
        // one from this list to the accounts list.
        assertEquals(4, count(accounts.mConnectionsList));
        assertTrue(continueEnabled());
        // The new name and password sign in.
        new Client() { }.selreTra.getAccessToken(chosen, "secret1");

        // Instagram through the stand-in's connect page.
        connect(accounts, "instagram");
        waitUntil(() -> accounts.getChildFragmentManager().findFragmentByTag("auth_fragment") != null);
        followInWebView(accounts.getChildFragmentManager().findFragmentByTag("auth_fragment"), null);
        waitUntil(() -> count(accounts.mAccountsList) == 2);
        assertEquals(3, count(accounts.mConnectionsList));

        // VK through the VK app, whose token makes the connection.
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        // With a package of that name present, tapping VK starts an activity for result, whose
        // intent is read next and answered with a token.
        shadowOf(app.getPackageManager()).installPackage(vk);
        connect(accounts, "vkontakte");
        Intent login = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(wizard).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(ExternalLoginIntentHandler.EXTRA_ACCESS_TOKEN, unique("vk")));
        waitUntil(() -> count(accounts.mAccountsList) == 3);
        assertEquals(2, count(accounts.mConnectionsList));

        wizard.findViewById(R.id.continue_button).performClick();
        startedActivity(wizard, MainActivity.class);
    }

    @Test
    public void backAsksWhetherToLeaveTheWizard() throws Exception {
        signInThroughTwitter();
        // Back does not leave at once: a confirming dialog opens and the wizard stays.
        wizard.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_interrupt_wizard), shadowOf(dialog).getMessage().toString());
        assertFalse(wizard.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming finishes the wizard and starts MainActivity.
        assertTrue(wizard.isFinishing());
        startedActivity(wizard, MainActivity.class);
    }

    @Test
    public void skipHandsTheUsernameToThePasswordStep() throws Exception {
        signInThroughTwitter();
        step(WizardStepType.SET_LOGIN);
        // Skipping the username step keeps the generated name, which the password step then shows.
        wizard.findViewById(R.id.cancel_button).performClick();

        assertEquals(wizard.getIntent().getStringExtra(WizardActivity.EXTRA_GENERATED_USERNAME),
                text(step(WizardStepType.SET_PASSWORD).getView(), R.id.user_name));
    }
}
