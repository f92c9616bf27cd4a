/*
 * Drives AuthenticateActivity through each sign-in path and checks the stored account and the next
 * screen. Password sign-in goes through LoginDialogFragment, whose enter button follows the field
 * contents. Network sign-in goes through ConnectionAuthenticateDialog's web view, or through the
 * network's app when it is installed, falling back to the web view when the app returns no token.
 * Failures show as toasts or alert dialogs and leave no account stored. Further tests cover a
 * protected screen without an account, stored credentials the server refuses and the system
 * account authenticator.
 */
package com.dorlatia.socialfeed.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorlatia.socialfeed.AppTestCase;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.account.Authenticator;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity;
import com.selretra.sdk.model.ConnectionData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 (password sign-in), J4 (sign-in through a network) and the signed-out path of J1. */
public class SignInTest extends AppTestCase {

    private AuthenticateActivity start() {
        return Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
    }

    private static Fragment click(AuthenticateActivity activity, int button, String dialogTag) {
        // Idling the main looper lets the fragment transaction started by the click commit, so the
        // lookup by tag can find the dialog.
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
    }

    private String account() {
        // Returns the first account of the app's type, or null when none is stored; tests use null
        // to prove nothing was saved.
        android.accounts.Account[] accounts = android.accounts.AccountManager.get(app).getAccountsByType(AccountManager.ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }

    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The Facebook and VK tests need this so their buttons start the network's app for a
        // result.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void signInWithPasswordStoresTheAccountAndOpensMain() throws Exception {
        Client client = newUser("secret1");
        final AuthenticateActivity activity = start();
        LoginDialogFragment dialog = (LoginDialogFragment) click(activity, R.id.signin_by_login, "signin_fragment");

        dialog.userLoginInput.setText(client.token.getUsername());
        // A five-character password keeps enter off, the seven-character one turns it on, and an
        // empty login turns it off again.
        dialog.userPasswordInput.setText("secre");
        assertFalse(dialog.enter.isEnabled());
        dialog.userPasswordInput.setText("secret1");
        assertTrue(dialog.enter.isEnabled());
        dialog.userLoginInput.setText("");
        assertFalse(dialog.enter.isEnabled());
        dialog.userLoginInput.setText(client.token.getUsername());
        assertTrue(dialog.enter.isEnabled());
        dialog.enter.performClick();
        // The activity finishes once sign-in succeeds, after which the account and the started
        // main screen are checked.
        waitUntil(activity::isFinishing);

        // The account is stored under the user's username.
        assertEquals(client.token.getUsername(), account());
        startedActivity(activity, MainActivity.class);
    }

    @Test
    public void wrongPasswordKeepsTheDialogWithItsMessage() throws Exception {
        Client client = newUser("secret1");
        AuthenticateActivity activity = start();
        final LoginDialogFragment dialog = (LoginDialogFragment) click(activity, R.id.signin_by_login, "signin_fragment");
        dialog.userLoginInput.setText(client.token.getUsername());
        // A wrong password for an existing user.
        dialog.userPasswordInput.setText("secret2");
        dialog.enter.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.message_wrong_login_or_password), ShadowToast.getTextOfLatestToast());
        // On failure the dialog stays open and no account is stored, so the user can retry.
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(null, account());

        // The server can't be reached: that is told too.
        stopStub();
        // Cleared so the wait below sees the new toast rather than the wrong-password one.
        ShadowToast.reset();
        dialog.enter.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unreachable server gets the general authentication error, not the wrong-password
        // message.
        assertEquals(app.getString(R.string.message_authenticate_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserSignsInThroughTwitterAndGoesToTheWizard() throws Exception {
        final AuthenticateActivity activity = start();
        Fragment dialog = click(activity, R.id.connect_twitter, "auth_fragment");
        // No user has connected this network account, so sign-in ends in the registration wizard
        // instead of the main screen.
        followInWebView(dialog, null);
        waitUntil(activity::isFinishing);

        assertTrue(account() != null);
        WizardActivity wizard = startedActivity(activity, WizardActivity.class);
        // Social sign-in: username, password, accounts.
        assertEquals("Шаг 1 из 3", wizard.getSupportActionBar().getSubtitle());
    }

    @Test
    public void theTumblrButtonOpensTumblrsSignInPage() {
        ConnectionAuthenticateDialog dialog = (ConnectionAuthenticateDialog) click(start(), R.id.connect_tumblr, "auth_fragment");
        // Only the request is checked: the dialog's web view loads the server's Tumblr auth path.
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().endsWith("/v1/auth/tumblr"));
    }

    @Test
    public void knownUserSignsInThroughTheFacebookAppAndGoesToMain() throws Exception {
        Client client = newUser("secret1");
        // The token matches the one the Facebook app returns below, and the sign-in that follows
        // lands on this user.
        client.selreTra.connectionCreate(new ConnectionData("facebook", "fb-token", null));
        // Installed, so the button starts the Facebook app for a result instead of opening the web
        // dialog.
        installApp("com.facebook.katana");
        final AuthenticateActivity activity = start();
        activity.findViewById(R.id.connect_facebook).performClick();

        // The Facebook app's part: it signs the user in and answers with its token.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", login.getComponent().getPackageName());
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(ExternalLoginIntentHandler.EXTRA_ACCESS_TOKEN, "fb-token"));
        waitUntil(activity::isFinishing);

        // The existing user is signed in and, being known, goes to the main screen rather than the
        // wizard.
        assertEquals(client.token.getUsername(), account());
        startedActivity(activity, MainActivity.class);
    }

    @Test
    public void failedVkAppLoginFallsBackToTheVkPageAndItsToken() throws Exception {
        installApp("com.vkontakte.android");
        final AuthenticateActivity activity = start();
        activity.findViewById(R.id.connect_vk).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.vkontakte.android", login.getPackage());
        // The VK app fails without a token: the web dialog on VK's page opens instead.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        // Lets the fallback dialog's transaction commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("auth_fragment");

        followInWebView(dialog, null);
        waitUntil(activity::isFinishing);

        assertTrue(account() != null);
        // The web sign-in makes a new user, so the wizard opens.
        startedActivity(activity, WizardActivity.class);
    }

    @Test
    public void errorRedirectAndMultipleUsersAreTold() throws Exception {
        AuthenticateActivity activity = start();
        // The redirect is played by handing the web view client the last loaded URL, with its auth
        // path swapped for the completion path carrying error=access_denied. This is done first
        // with an empty jsessionid and then without one, and both must end in the authentication
        // error alert.
        ConnectionAuthenticateDialog dialog = (ConnectionAuthenticateDialog) click(activity, R.id.connect_twitter, "auth_fragment");
        // The network's page when the user refuses the app: the redirect carries the error.
        shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
                shadowOf(dialog.webView).getLastLoadedUrl().replace("/v1/auth/twitter", "/auth/complete;jsessionid=?error=access_denied"));
        assertEquals(app.getString(R.string.message_authenticate_error), alertMessage());
        // Reset so the next alertMessage reads the dialog from the next attempt.
        ShadowAlertDialog.reset();
        // An error redirect without a session.
        dialog = (ConnectionAuthenticateDialog) click(activity, R.id.connect_twitter, "auth_fragment");
        shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
                shadowOf(dialog.webView).getLastLoadedUrl().replace("/v1/auth/twitter", "/auth/complete?error=access_denied"));
        assertEquals(app.getString(R.string.message_authenticate_error), alertMessage());
        ShadowAlertDialog.reset();

        // Two users have connected the same Tumblr account; signing in with it is refused.
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("tumblr", "tb-token", null));
        // A second user connects the same Tumblr token, so two users now hold that network
        // account.
        newUser("secret1").selreTra.connectionCreate(new ConnectionData("tumblr", "tb-token", null));
        followInWebView(click(activity, R.id.connect_tumblr, "auth_fragment"),
                client.selreTra.getConnections().get(0).getDisplayName());
        assertEquals(app.getString(R.string.message_this_accoun_has_some_users), alertMessage());
        // The refusal leaves the sign-in screen open with no account stored.
        assertFalse(activity.isFinishing());
        assertEquals(null, account());
    }

    @Test
    public void aProtectedScreenWithoutAccountSendsToSignIn() {
        // No account is stored in this test, so the protected screen finishes at once and sends
        // the user to sign-in.
        ConnectionsActivity activity = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        startedActivity(activity, AuthenticateActivity.class);
    }

    @Test
    public void refusedStoredCredentialsSignOut() throws Exception {
        Client client = newUser("secret1");
        storeAccount(client);
        // The password was changed on another device.
        client.selreTra.changePassword("secret1", "secret2");

        // The stored password is now wrong, so the main screen's first request is refused; the
        // account is removed and the user is sent to sign-in.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(activity::isFinishing);

        assertEquals(null, account());
        startedActivity(activity, AuthenticateActivity.class);
    }

    @Test
    public void editsInsideTheFieldsKeepEnterOn() {
        LoginDialogFragment dialog = (LoginDialogFragment) click(start(), R.id.signin_by_login, "signin_fragment");
        dialog.userLoginInput.setText("someone");
        dialog.userPasswordInput.setText("secret1");

        // Edits made through the Editable rather than setText must also re-run the check;
        // "Secret1" and "omeone" stay valid, so enter stays on.
        dialog.userPasswordInput.getText().replace(0, 1, "S");
        assertTrue(dialog.enter.isEnabled());
        dialog.userLoginInput.getText().delete(0, 1);
        assertTrue(dialog.enter.isEnabled());
    }

    @Test
    public void addingAnAccountSignsInAndAnswersTheResponse() throws Exception {
        Client client = newUser("secret1");
        // A one-element array lets the anonymous response hand back its result bundle.
        final Bundle[] result = new Bundle[1];
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) { result[0] = value; }
            public void onRequestContinued() { }
            public void onError(int code, String message) { }
        });
        // addAccount answers with an intent for the sign-in screen instead of signing in itself;
        // the activity built from that intent must still answer the response given here.
        Intent intent = new Authenticator(app).addAccount(response, AccountManager.ACCOUNT_TYPE, null, null, null)
                .getParcelable(android.accounts.AccountManager.KEY_INTENT);
        assertEquals(AuthenticateActivity.class.getName(), intent.getComponent().getClassName());

        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
        LoginDialogFragment dialog = (LoginDialogFragment) click(activity, R.id.signin_by_login, "signin_fragment");
        dialog.userLoginInput.setText(client.token.getUsername());
        dialog.userPasswordInput.setText("secret1");
        dialog.enter.performClick();
        waitUntil(activity::isFinishing);

        // Signing in through that screen answers the response with the account name and type.
        assertEquals(client.token.getUsername(), result[0].getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(AccountManager.ACCOUNT_TYPE, result[0].getString(android.accounts.AccountManager.KEY_ACCOUNT_TYPE));
    }
}
