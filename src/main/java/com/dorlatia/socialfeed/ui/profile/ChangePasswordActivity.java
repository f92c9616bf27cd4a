/*
 * Sets a new password, or changes the current one, behind a progress dialog. onCreate reads from
 * the launch intent whether an old password exists, shows the old field only in that case, and
 * attaches watchers that enable apply once both fields pass a length check. Apply then runs the
 * regex validators and sends a ChangePasswordRequest. On success the activity returns RESULT_OK
 * and closes. Server errors either mark a field or offer a retry dialog. hasPassword is shared by
 * the watchers, isValid and onClick, so onCreate must set it before any of them run.
 */
package com.dorlatia.socialfeed.ui.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.ChangePasswordRequest;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.selretra.sdk.ErrorCode;
import com.selretra.sdk.SelreTraException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends ProtectedActivity implements View.OnClickListener {

    /**
     * Boolean extra. When it is absent, hasPassword stays false, so the old field is hidden, never
     * validated and sent as null.
     */
    public static final String EXTRA_HAS_PASSWORD = "extra_has_password";
    @InjectView(R.id.old_password)
    MaterialEditText mOldPassword;
    @InjectView(R.id.new_password)
    MaterialEditText mNewPassword;
    @InjectView(R.id.cancel_button)
    private Button mCancelButton;
    @InjectView(R.id.apply_button)
    private Button mApplyButton;
    /**
     * Set once in onCreate. It decides whether the old password is shown, checked and sent.
     */
    private boolean hasPassword;

    /**
     * Enables apply only when the field holds more than 5 characters and the new password is
     * over 5 characters long. The 20-character limit and the whitespace check are left to
     * isValid().
     */
    TextWatcher oldPasswordFieldTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check is on length only. With the new field at "123456", typing old "abcdef" (6
            // chars) enables apply, while "abcde" disables it.
            if (s.length() > 5 && isNewPasswordValid()) {
                mApplyButton.setEnabled(true);
            } else {
                mApplyButton.setEnabled(false);
            }
        }

        private boolean isNewPasswordValid() {
            String newPassword = mNewPassword.getText().toString();
            return !TextUtils.isEmpty(newPassword) && newPassword.length() > 5;
        }
    };

    /**
     * Runs on edits to the new password. It needs the old field to pass its length test only when
     * that field is in use.
     */
    TextWatcher newPasswordFieldTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 5 && isOldPasswordValid()) {
                mApplyButton.setEnabled(true);
            } else {
                mApplyButton.setEnabled(false);
            }
        }

        private boolean isOldPasswordValid() {
            boolean result = true;
            // With no existing password the hidden old field is ignored, so result stays true and
            // only the new password's length matters.
            if (hasPassword) {
                String oldPassword = mOldPassword.getText().toString();
                result = !TextUtils.isEmpty(oldPassword) && oldPassword.length() > 5;
            }
            return result;
        }

    };

    /**
     * Sends newPassword together with oldPassword, which is null when there is none. The retry
     * path calls this again with the same pair, which opens a fresh progress dialog and request.
     */
    private void performSetPasswordRequest(final String newPassword, final String oldPassword) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this, false);
        progressDialog.show();
        getRequestExecutor().execute(new ChangePasswordRequest(newPassword, oldPassword),
            new RequestListener<Void>() {
                @Override
                public void success(Void aVoid) {
                    progressDialog.dismiss();
                    // The intent is empty; the caller learns only that the change succeeded.
                    ChangePasswordActivity.this.setResult(Activity.RESULT_OK, new Intent());
                    ChangePasswordActivity.this.finish();
                }

                @Override
                public void failure(SelreTraException exception) {
                    progressDialog.dismiss();
                    // A rejected old password is flagged on the old field and apply is disabled.
                    // Editing either field runs a watcher that can enable it again.
                    if (ErrorCode.is(exception, "user_wrong_password")) {
                        mOldPassword.setError(getString(R.string.validate_error_wrong_password));
                        mApplyButton.setEnabled(false);
                    } else if (ErrorCode.is(exception, "wrong_request")) {
                        mNewPassword.setError(getString(R.string.validate_error_wrong_password_format));
                        mApplyButton.setEnabled(false);
                    } else {
                        // Any other failure shows the default error dialog. Its button resends the
                        // same values.
                        DialogFactory.createDefaultErrorDialog(ChangePasswordActivity.this,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    performSetPasswordRequest(newPassword, oldPassword);
                                }
                            }).show();
                    }
                }

                @Override
                public void connectionError() {
                    // On a connection error the screen stays open with apply still enabled; only a
                    // toast is shown.
                    progressDialog.dismiss();
                    ToastUtil.shortToast(R.string.message_connection_error);
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean authenticated) {
        super.onCreate(savedInstanceState, authenticated);

        Intent intent = getIntent();
        // The hasExtra check keeps the default of false when the caller passes nothing.
        if (intent != null && intent.hasExtra(EXTRA_HAS_PASSWORD)) {
            hasPassword = intent.getBooleanExtra(EXTRA_HAS_PASSWORD, false);
        }

        if (hasPassword) {
            mOldPassword.setVisibility(View.VISIBLE);
            mOldPassword.addTextChangedListener(oldPasswordFieldTextWatcher);
            // Accepts 6 to 20 non-whitespace characters. "abcdefg" passes, while "abc defg"
            // (space) and a 21-character string fail.
            mOldPassword.addValidator(new RegexpValidator(getString(R.string.validate_error_wrong_password_format),
                "^[\\S]{6,20}$"));
        } else {
            mOldPassword.setVisibility(View.GONE);
        }
        // The new password is always watched and validated, whether or not an old one exists.
        mNewPassword.addTextChangedListener(newPasswordFieldTextWatcher);
        mNewPassword.addValidator(new RegexpValidator(getString(R.string.validate_error_wrong_password_format),
            "^[\\S]{6,20}$"));

        mApplyButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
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

    /**
     * Runs the regex validators added in onCreate. With an old password, && stops at the first
     * failing field, so an invalid old password skips checking the new one.
     */
    private boolean isValid() {
        if (hasPassword) {
            return mOldPassword.validate() && mNewPassword.validate();
        } else {
            return mNewPassword.validate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No result is set here, so the caller receives the default RESULT_CANCELED.
            case R.id.cancel_button:
                finish();
                break;
            case R.id.apply_button:
                // Apply can be enabled by the length checks alone, so this regex pass is what
                // enforces the 20-character limit and the no-whitespace rule before sending.
                if (isValid()) {
                    if (hasPassword) {
                        performSetPasswordRequest(mNewPassword.getText().toString(),
                            mOldPassword.getText().toString());
                    } else {
                        // An account without a password sends null as the old value.
                        performSetPasswordRequest(mNewPassword.getText().toString(), null);
                    }
                }
                break;
            default:
                break;
        }
    }

}
