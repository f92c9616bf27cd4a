/*
 * Shows the account settings screen and routes each row tap to its action. The theme row opens a
 * color chooser dialog, and logout asks for confirmation before removing the account. The username
 * and password rows first fetch the current user's details behind a progress dialog, then start
 * the matching edit screen for a result under the same request code. onActivityResult drops the
 * cached User after a successful edit. Back always starts MainActivity, while up does so only when
 * the theme changed and otherwise navigates to the declared parent.
 */
package com.dorlatia.socialfeed.ui.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.UserDetailsRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.theme.ThemeManagerFactory;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.common.view.ProfileFieldView;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.User;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends ProtectedActivity implements View.OnClickListener {
    /**
     * Each request code serves both as the selector in startEditDialog and as the
     * startActivityForResult code that onActivityResult checks, so the three values must stay
     * distinct from each other.
     */
    static final int REQUEST_CHANGE_USERNAME = 1000;
    static final int REQUEST_CHANGE_EMAIL = 2000;
    static final int REQUEST_CHANGE_PASSWORD = 3000;

    @InjectView(R.id.choice_theme) ProfileFieldView mChoiceTheme;
    @InjectView(R.id.change_username) ProfileFieldView mChangeUsername;
    @InjectView(R.id.change_password) ProfileFieldView mChangePassword;
    @InjectView(R.id.logout) ProfileFieldView mLogout;

    /**
     * Built from the factory when the activity is constructed rather than injected; it supplies
     * the theme row's label and the theme-changed check used on up navigation.
     */
    ThemeManager themeManager = ThemeManagerFactory.create();

    @Inject
    IntentFactory intentFactory;
    @Inject
    AccountManager accountManager;

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean authenticated) {
        // settingsButtons dereferences the injected row views, so it runs after the base onCreate
        // rather than before.
        super.onCreate(savedInstanceState, authenticated);
        settingsButtons();
    }

    @Override
    public void onClick(View v) {
        // A view id outside these four cases falls through and does nothing.
        switch (v.getId()) {
            case R.id.change_username:
                startEditDialog(REQUEST_CHANGE_USERNAME);
                break;
            case R.id.change_password:
                startEditDialog(REQUEST_CHANGE_PASSWORD);
                break;
            case R.id.choice_theme:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The tag names the dialog within the support fragment manager.
                new ColorChooserDialog().show(fragmentManager, "fragment_color_chooser");
                break;
            case R.id.logout:
                // The account is removed only inside the dialog's callback, so tapping the row by
                // itself changes nothing.
                DialogFactory.createAcceptRemoveAccountDialog(
                        this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountManager.removeAccount();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Fetches fresh user details before opening an editor, because each editor is given a current
     * value: the username, the email address, or whether the user already has a password.
     * requestCode selects which intent to build and is reused as the result code.
     */
    private void startEditDialog(final int requestCode) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(
                this, false);
        // Every listener path below dismisses this dialog, so it does not outlive the request's
        // outcome.
        progressDialog.show();
        getRequestExecutor().execute(
                new UserDetailsRequest(),
                new RequestListener<User>() {
                    @Override
                    public void success(User response) {
                        progressDialog.dismiss();
                        // A requestCode outside the three cases only dismisses the dialog and
                        // launches nothing.
                        switch (requestCode) {
                            case REQUEST_CHANGE_USERNAME:
                                startActivityForResult(intentFactory.createChangeUsernameIntent(response.getUsername()),
                                        REQUEST_CHANGE_USERNAME);
                                break;

                            case REQUEST_CHANGE_EMAIL:
                                startActivityForResult(intentFactory.createChangeEmailIntent(response.getEmailAddress()),
                                        REQUEST_CHANGE_EMAIL);
                                break;
                            case REQUEST_CHANGE_PASSWORD:
                                startActivityForResult(intentFactory.createChangePasswordIntent(response.isHasPassword()),
                                        REQUEST_CHANGE_PASSWORD);
                                break;
                        }
                    }

                    @Override
                    public void failure(SelreTraException e) {
                        // Service failures and connection errors show different messages, but both
                        // end with the dialog dismissed and no editor started.
                        progressDialog.dismiss();
                        ToastUtil.shortToast(R.string.message_service_unavailable);
                    }

                    @Override
                    public void connectionError() {
                        progressDialog.dismiss();
                        ToastUtil.shortToast(R.string.message_connection_error);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from one of the three editors evicts the cached User; a cancelled edit
        // keeps it. For example, code 1000 with RESULT_OK evicts, while code 1000 with
        // RESULT_CANCELED does not.
        if (resultCode == RESULT_OK
                && ((requestCode == REQUEST_CHANGE_USERNAME)
                || (requestCode == REQUEST_CHANGE_EMAIL)
                || (requestCode == REQUEST_CHANGE_PASSWORD))) {
            getRequestExecutor().removeDataFromCache(User.class);
        }
        // The base class receives every result, matched or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigate back to parent activity.
                if (themeManager.themeChanged(SettingsActivity.this)) {
                    startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;
            default:
                // Items other than home get the base class's answer, while home is reported as
                // handled.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Skipping super means back never finishes this activity through the default path; it
        // always starts MainActivity, whether or not the theme changed.
        startActivity(new Intent(SettingsActivity.this, MainActivity.class));
    }

    private void settingsButtons() {
        mChoiceTheme.setOnClickListener(this);
        // The theme row's label is set once here from the current theme name.
        mChoiceTheme.setText(themeManager.getThemeName(SettingsActivity.this));
        mChangeUsername.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    protected void onConfigureActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.title_settings);
        // Enabling home-as-up makes the action bar deliver android.R.id.home to
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
