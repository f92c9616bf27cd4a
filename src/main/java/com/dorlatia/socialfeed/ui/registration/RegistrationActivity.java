/*
 * Collects an email and password, checks them locally, and sends a combined
 * register-and-authenticate request through the injected RequestExecutor. Two text watchers keep
 * the registration button enabled only while both fields look acceptable. The click runs the full
 * validators before any request goes out. On success the activity returns the received token and
 * the typed password to its caller as a RESULT_OK intent and finishes; failures keep the form open
 * and show a dialog or toast.
 */
package com.dorlatia.socialfeed.ui.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.RegistrationAndAuthenticateRequest;
import com.dorlatia.socialfeed.ui.AuthenticateActivity;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.CommonActivity;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.selretra.sdk.ErrorCode;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.OAuthTokenRefreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_registration)
public class RegistrationActivity extends CommonActivity implements View.OnClickListener {

    @Inject
    RequestExecutor requestExecutor;

    @InjectView(R.id.user_email)
    MaterialAutoCompleteTextView emailField;
    @InjectView(R.id.user_password)
    MaterialEditText passwordField;
    @InjectView(R.id.registration_button)
    Button registrationButton;

    /**
     * Checks the password field's current text and count, so this watcher and the password one
     * apply the same rule from either side. Whichever field changed last sets the button state.
     */
    TextWatcher emailFieldTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Any text enables the button if the password is also acceptable.
            if (s.length() > 0 && !TextUtils.isEmpty(passwordField.getText().toString()) 
						 && passwordField.isCharactersCountValid()) {
                registrationButton.setEnabled(true);
            } else {
                registrationButton.setEnabled(false);
            }
        }
    };

    /**
     * Example: "abcde" (5 characters) keeps the button disabled, and a sixth character enables it
     * if the email field is non-empty and within its character count.
     */
    TextWatcher passwordFieldTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // The threshold matches the password validator's 6-character minimum.
            if (s.length() > 5 && !TextUtils.isEmpty(emailField.getText().toString()) 
					  && emailField.isCharactersCountValid()) {
                registrationButton.setEnabled(true);
            } else {
                registrationButton.setEnabled(false);
            }
        }
    };
    
    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so request callbacks are tied to the time the
        // activity is visible.
        requestExecutor.start(this);
    }

    @Override
    protected void onStop() {
        requestExecutor.shouldStop();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind
        emailField.addTextChangedListener(emailFieldTextWatcher);
        passwordField.addTextChangedListener(passwordFieldTextWatcher);
        registrationButton.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.registration_title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Validator errors appear only when validate() is called, which happens in isValid on
        // click, not while typing.
        emailField.addValidator(new RegexpValidator(getString(R.string.validate_error_wrong_email_format),
                Patterns.EMAIL_ADDRESS.pattern()));

        // Accepts 6 to 20 characters with no whitespace: "secret 1" fails on the space, and a
        // 21-character password fails on length.
        passwordField.addValidator(new RegexpValidator(getString(R.string.validate_error_wrong_password_format),
                "^[\\S]{6,20}$"));

        List<String> emailList = new ArrayList<String>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        // Suggestions are the names of accounts registered on the device. Only names matching the
        // same email pattern used for validation are kept, so an account named with a plain
        // username is skipped.
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emailList.add(account.name);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, emailList);
        emailField.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (isValid()) {
            KeyboardUtil.hideKeyboard(this);
            doRegister(emailField.getText().toString(), passwordField.getText().toString());
        }
    }

    private void doRegister(final String email, final String password) {
        // The user cannot dismiss this dialog, so it stays up until one of the three listener
        // callbacks dismisses it; each callback does that first.
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        requestExecutor.execute(new RegistrationAndAuthenticateRequest(email, password),
                new RequestListener<OAuthTokenRefreshable>() {
                    @Override
                    public void success(OAuthTokenRefreshable authTokenRefreshable) {
                        progressDialog.dismiss();
                        // The caller reads the token and password back through these
                        // AuthenticateActivity extras. The password is the one typed here, not a
                        // value from the response.
                        Intent result = new Intent();
                        result.putExtra(AuthenticateActivity.EXTRA_REGISTRATION_RESPONSE, authTokenRefreshable);
                        result.putExtra(AuthenticateActivity.EXTRA_PASSWORD, password);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void failure(SelreTraException exception) {
                        progressDialog.dismiss();

                        String errorMessage;
                        // Only "wrong_request" and "user_exists" get specific messages; any other
                        // error code falls back to the service-unavailable text.
                        if (ErrorCode.is(exception, "wrong_request")) {
                            errorMessage = getString(R.string.message_registration_form_error);
                        } else if (ErrorCode.is(exception, "user_exists")) {
                            errorMessage = getString(R.string.message_user_already_exists);
                        } else {
                            errorMessage = getString(R.string.message_service_unavailable);
                        }

                        DialogFactory.createErrorDialog(RegistrationActivity.this, errorMessage, null)
                                .show();
                    }

                    @Override
                    public void connectionError() {
                        // Network failures use a short toast instead of a dialog and leave the
                        // form filled in for a retry.
                        progressDialog.dismiss();
                        ToastUtil.shortToast(getString(R.string.message_connection_error));
                    }
                }
        );
    }

    private boolean isValid() {
        // Because of short-circuiting, the password validator runs, and shows its error, only once
        // the email passes.
        return emailField.validate() && passwordField.validate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without setting a result, and the
        // call still falls through to super for its return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
