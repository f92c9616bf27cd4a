/*
 * Collects a login and password in a dialog and signs the user in with them. Two text watchers
 * keep the Enter button enabled only while both fields meet the length rule. A click runs the
 * inputs' validators and then sends an AuthenticateRequest through requestExecutor, which is
 * started in onStart and stopped in onStop. Success hands the token, the password and a home
 * intent to the host AuthenticateActivity and closes the dialog, while failure keeps the dialog
 * open and shows a toast for most errors.
 */
package com.dorlatia.socialfeed.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.AuthenticateRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.exception.NoNetworkException;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.http.WrongCredentialsException;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class LoginDialogFragment extends RoboDialogFragment implements View.OnClickListener {

    @InjectView(R.id.user_login)
    MaterialEditText userLoginInput;

    @InjectView(R.id.user_password)
    MaterialEditText userPasswordInput;

    @InjectView(R.id.enter)
    View enter;

    @Inject
    RequestExecutor requestExecutor;

    @Inject
    IntentFactory intentFactory;

    /**
     * Each watcher reads its own field from s and the other field from its view, so typing in
     * either field re-checks both; with login "a" and password "12345", typing a sixth password
     * character enables Enter.
     */
    private TextWatcher loginInputTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            // Enter is enabled only while the login is not empty and the password holds at least 6
            // characters.
            if (s.length() > 0 && !TextUtils.isEmpty(userPasswordInput.getText().toString()) && userPasswordInput.getText().toString().length() >= 6) {
                enter.setEnabled(true);
            } else {
                enter.setEnabled(false);
            }
        }
    };

    private TextWatcher passwordInputTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            // Requires the password to hold at least 6 characters and the login to be non-empty.
            if (s.length() > 5 && !TextUtils.isEmpty(userLoginInput.getText().toString())) {
                enter.setEnabled(true);
            } else {
                enter.setEnabled(false);
            }
        }
    };

    public static LoginDialogFragment newInstance() {
        LoginDialogFragment dialog = new LoginDialogFragment();
        dialog.setStyle(STYLE_NORMAL, R.style.Base_Dialog);
        Bundle args = new Bundle();

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with shouldStop in onStop, and performAuthenticateRequest relies on the executor
        // having been started here.
        requestExecutor.start(getActivity());
    }

    @Override
    public void onStop() {
        requestExecutor.shouldStop();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_authenticate_by_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enter.setOnClickListener(this);
        userLoginInput.addTextChangedListener(loginInputTextWatcher);
        userPasswordInput.addTextChangedListener(passwordInputTextWatcher);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches do not close the dialog, so a stray tap does not discard the typed
        // credentials.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter:
                // The && stops at the first failing field, so when the login fails its validator
                // the password validator does not run.
                if (userLoginInput.validate() && userPasswordInput.validate()) {
                    performAuthenticateRequest(userLoginInput.getText().toString(), userPasswordInput.getText().toString());
                }
        }
    }

    private void performAuthenticateRequest(final String username, final String password) {
        // The progress dialog is shown before the request and is dismissed first in both
        // callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.message_wait));
        progressDialog.show();
        requestExecutor.execute(new AuthenticateRequest(username, password), new BaseRequestListener<OAuthTokenRefreshable>() {
            @Override
            public void success(OAuthTokenRefreshable oAuthTokenRefreshable) {
                progressDialog.dismiss();
                ((AuthenticateActivity) getActivity()).finishLogin(oAuthTokenRefreshable, password, intentFactory.createHomeIntent());
                // The dialog closes only after finishLogin has received the token, password and
                // home intent, and the host must be an AuthenticateActivity because of the cast
                // above.
                dismiss();
            }

            @Override
            public void error(Exception exception) {
                progressDialog.dismiss();
                // Focus returns to the password field. A connection error has had its toast already.
                userPasswordInput.requestFocus();
                // Wrong credentials and other failures get different toasts, and the dialog stays
                // open so the user can edit the fields and try again.
                if (exception instanceof WrongCredentialsException) {
                    ToastUtil.shortToast(R.string.message_wrong_login_or_password);
                } else if (!(exception instanceof NoNetworkException)) {
                    ToastUtil.shortToast(R.string.message_authenticate_error);
                }
            }
        });
    }
}
