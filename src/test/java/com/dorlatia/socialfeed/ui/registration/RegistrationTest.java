/*
 * Tests registration by e-mail and password: the RegistrationActivity form, its checks and server
 * refusals, and the hand-off from AuthenticateActivity to the wizard. fill sets both fields and
 * presses register, so each call is one submit attempt. The first test builds RegistrationActivity
 * from the intent AuthenticateActivity recorded, then hands its result code and intent back to
 * AuthenticateActivity, as the system would in a real run.
 */
package com.dorlatia.socialfeed.ui.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.AuthenticateActivity;
import com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: registration by e-mail and password. */
public class RegistrationTest extends AppTestCase {

    private static void fill(RegistrationActivity activity, String email, String password) {
        activity.emailField.setText(email);
        activity.passwordField.setText(password);
        activity.registrationButton.performClick();
    }

    @Test
    public void registeredUserGoesOnToTheWizard() throws Exception {
        // Two device accounts, one named like an e-mail address and one not, so the suggestion
        // filter has something to drop.
        AccountManager.get(app).addAccountExplicitly(new Account("me@example.com", "com.example.mail"), null, null);
        AccountManager.get(app).addAccountExplicitly(new Account("Me Myself", "com.example.chat"), null, null);
        final AuthenticateActivity authenticate = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        authenticate.findViewById(R.id.registration_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(authenticate).getNextStartedActivityForResult();
        // Building from the recorded intent gives the form the same extras the sign-in screen
        // passed.
        final RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, started.intent).setup().get();

        // Only the device account that looks like an e-mail address is offered.
        assertEquals(1, activity.emailField.getAdapter().getCount());
        assertEquals("me@example.com", activity.emailField.getAdapter().getItem(0));
        String email = unique("new") + "@example.com";
        fill(activity, email, "secret1");
        // Finishing is the sign that registration went through.
        waitUntil(activity::isFinishing);

        // The system's part: the result goes back to the sign-in screen.
        shadowOf(authenticate).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        waitUntil(authenticate::isFinishing);
        final WizardActivity wizard = startedActivity(authenticate, WizardActivity.class);
        // E-mail registration: username, then accounts.
        assertEquals("Шаг 1 из 2", wizard.getSupportActionBar().getSubtitle());
        // Exactly one account of the app's type is now in the system AccountManager.
        assertEquals(1, AccountManager.get(app).getAccountsByType(com.dorlatia.socialfeed.account.AccountManager.ACCOUNT_TYPE).length);

        // No network account yet: the accounts step keeps Continue off.
        wizard.findViewById(R.id.continue_button).performClick();
        final FragmentManager fragments = wizard.getSupportFragmentManager();
        // Both the ADD_ACCOUNTS step and its list adapter are awaited so that the Continue check
        // sees a loaded step.
        waitUntil(() -> fragments.findFragmentByTag("ADD_ACCOUNTS") != null
                && ((RecyclerView) wizard.findViewById(R.id.accounts_list)).getAdapter() != null);
        assertFalse(wizard.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    public void badInputAndRefusedRegistrationAreTold() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fill(activity, "not-an-address", "secret1");
        // Format errors show on the fields themselves and open no dialog, so they are caught
        // before any request is sent.
        assertEquals(app.getString(R.string.validate_error_wrong_email_format), activity.emailField.getError());
        fill(activity, "someone@example.com", "sec ret1");
        assertEquals(app.getString(R.string.validate_error_wrong_password_format), activity.passwordField.getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The address is taken.
        String email = unique("taken") + "@example.com";
        // The first registration with this address succeeds; a new activity then tries the same
        // address with another password.
        fill(activity, email, "secret1");
        waitUntil(activity::isFinishing);
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fill(activity, email, "secret2");
        assertEquals(app.getString(R.string.message_user_already_exists), alertMessage());
        assertFalse(activity.isFinishing());
        // Clearing the recorded dialog so the next check reads only the next refusal.
        ShadowAlertDialog.reset();

        // The service refuses an address the form lets through.
        fill(activity, "someone@example.c", "secret1");
        assertEquals(app.getString(R.string.message_registration_form_error), alertMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editsInsideTheFieldsKeepRegisterOn() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        activity.emailField.setText("someone@example.com");
        activity.passwordField.setText("secret1");

        activity.passwordField.getText().replace(0, 1, "S");
        assertTrue(activity.registrationButton.isEnabled());
        activity.emailField.getText().delete(0, 1);
        assertTrue(activity.registrationButton.isEnabled());
    }

    @Test
    public void theDeviceEmailsNeedNoRunTimePermission() {
        // The app asks for no permission at run time: below Android 6 the system grants
        // GET_ACCOUNTS, like the storage permissions, at install.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M);
    }
}
