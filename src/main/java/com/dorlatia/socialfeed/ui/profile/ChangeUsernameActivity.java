/*
 * Edits the username. The field is prefilled from the intent and checked live against a
 * letters-and-digits rule. Once it holds at least 4 valid characters, each edit fires an
 * availability query whose answer can mark the name as taken. Apply sends a ChangeUsernameRequest
 * behind a progress dialog. On success the new name is returned to the caller under EXTRA_USERNAME
 * with RESULT_OK, and failures are shown as dialogs.
 */
package com.dorlatia.socialfeed.ui.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.RequestListenerAdapter;
import com.dorlatia.socialfeed.backend.request.ChangeUsernameRequest;
import com.dorlatia.socialfeed.backend.request.UserNameAvailableRequest;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.selretra.sdk.ErrorCode;
import com.selretra.sdk.SelreTraException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_username)
public class ChangeUsernameActivity extends ProtectedActivity {

    /**
     * Serves as both the input extra (current name used for prefill) and the result extra (the
     * name just set).
     */
    public static final String EXTRA_USERNAME = "extra_username";

    @InjectView(R.id.user_name)
    private MaterialEditText mUsername;
    @InjectView(R.id.cancel_button)
    private Button mCancelButton;
    @InjectView(R.id.apply_button)
    private Button mApplyButton;

    /**
     * Only a "not available" answer acts; an available one leaves the button as the watcher set
     * it. The equals check ignores stale replies: if "abcd" was queried but the field now holds
     * "abcde", the reply does not flag the field.
     */
    private void performUsernameAvailableRequest(final String username) {
        getRequestExecutor().execute(new UserNameAvailableRequest(username),
            new RequestListenerAdapter<Boolean>() {
                @Override
                public void success(Boolean isAvailable) {
                    if (!isAvailable
                        && mUsername.getText().toString().equals(username)) {

                        mUsername.setError(getString(R.string.validate_error_username_unavailable));
                        mApplyButton.setEnabled(false);
                    }
                }
            });
    }

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onInitTheme() {
        super.onInitTheme();
        getTheme().applyStyle(R.style.Transparent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean authenticated) {
        super.onCreate(savedInstanceState, authenticated);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_USERNAME)) {
            String username = intent.getStringExtra(EXTRA_USERNAME);
            if (!TextUtils.isEmpty(username)) {
                mUsername.setText(username);
                // Puts the cursor after the prefilled text.
                mUsername.setSelection(username.length());
            }
        }
        mUsername.addValidator(
            new RegexpValidator(getString(R.string.validate_error_wrong_username_symbols), "^[a-zA-Z0-9]*$"));
        // Makes the field run its validators as the text changes, so the symbol error appears
        // while typing.
        mUsername.setAutoValidate(true);
        mUsername.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, before deciding whether to start a new availability query.
                getRequestExecutor().dontNotifyAnyRequestListeners();
                // Examples: "abc" disables apply without a query. "abcd" starts a query and
                // enables apply at once, before any reply arrives. "ab-cd" fails the regex and
                // disables apply.
                if (!TextUtils.isEmpty(s.toString()) &&
                    s.toString().length() >= 4 &&
                    mUsername.validate()) {

                    performUsernameAvailableRequest(s.toString());
                    // Apply is enabled optimistically; an "unavailable" reply can disable it again
                    // afterwards.
                    mApplyButton.setEnabled(true);
                } else {
                    mApplyButton.setEnabled(false);
                }
            }
        });

        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(ChangeUsernameActivity.this);
                // No further validation happens here; the button is enabled only after the
                // watcher's checks.
                performSetUsernameRequest(mUsername.getText().toString());
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(ChangeUsernameActivity.this);
                finish();
            }
        });
    }

    public void performSetUsernameRequest(final String username) {
        final ProgressDialog progress = DialogFactory.createProgressDialog(this, false);
        progress.show();
        getRequestExecutor().execute(new ChangeUsernameRequest(username), new RequestListener<Void>() {
                @Override
                public void success(Void aVoid) {
                    progress.dismiss();
                    finish(username);
                }

                @Override
                public void failure(SelreTraException exception) {
                    progress.dismiss();
                    // A "wrong_request" reply and "user_exists" each get their own message dialog
                    // with a null listener, so neither offers a retry.
                    if (ErrorCode.is(exception, "wrong_request")) {
                        DialogFactory.createErrorDialog(ChangeUsernameActivity.this,
                            getString(R.string.message_wrong_username), null)
                            .show();
                    } else if (ErrorCode.is(exception, "user_exists")) {
                        DialogFactory.createErrorDialog(ChangeUsernameActivity.this,
                            getString(R.string.message_username_unavailable), null)
                            .show();
                    } else {
                        // Any other failure shows a service-unavailable dialog whose button
                        // resends the same name.
                        DialogFactory.createErrorDialog(ChangeUsernameActivity.this,
                            getString(R.string.message_service_unavailable),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int selectedButton) {
                                    performSetUsernameRequest(username);
                                }
                            })
                            .show();
                    }
                }

                @Override
                public void connectionError() {
                    // On a connection error only a toast is shown, and the screen stays open for
                    // another try.
                    progress.dismiss();
                    ToastUtil.shortToast(R.string.message_connection_error);
                }
            }
        );
    }

    /**
     * Overload of finish that carries the new name. setResult has to come before finish() for the
     * caller to receive it.
     */
    private void finish(String username) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_USERNAME, username);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
