/*
 * Wizard step where the user sets a password for the name chosen in the previous step, which
 * arrives in the arguments under ARG_USERNAME and is shown in a field. Continue is switched on and
 * off by length as the user types; on click the field's validators must pass before
 * ChangePasswordRequest is sent. Success, or Cancel, moves the wizard to the next step.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.ChangePasswordRequest;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.util.KeyboardUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.selretra.sdk.SelreTraException;

import roboguice.inject.InjectView;

public class WizardStepSetPasswordFragment extends WizardStepCommonFragment {

    @InjectView(R.id.user_name) private MaterialEditText mUsername;

    /**
     * Key under which WizardStepSetUserNameFragment passes the chosen name to this step.
     */
    public static String ARG_USERNAME = "username";

    @Override
    WizardStepType getStepType() {
        return WizardStepType.SET_PASSWORD;
    }

    @InjectView(R.id.user_password) private MaterialEditText mPasswordField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_step_set_password, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to an empty string when the arguments lack the name.
        mUsername.setText(getArguments().getString(ARG_USERNAME, ""));

        mPasswordField.addTextChangedListener(passwordFieldTextWatcher);
        mPasswordField.requestFocus();
        KeyboardUtils.showKeyboard(mPasswordField);
    }

    /**
     * Continue is active once the text is longer than five characters: with five characters it
     * stays off, and the sixth turns it on.
     */
    TextWatcher passwordFieldTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 5) getWizardActivity().setActiveContinueButton(true);
            else getWizardActivity().setActiveContinueButton(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // On resume any non-empty text enables Continue, unlike the length rule in the watcher, so
        // a three-character password left in the field shows an active button until it is edited.
        getWizardActivity().setActiveContinueButton(!TextUtils.isEmpty(mPasswordField.getText().toString()));
    }

    private boolean isValid() {
        // Runs the validators set on the MaterialEditText; this class adds none.
        return mPasswordField.validate();
    }

    @Override
    protected void onClickContinueButton() {
        if(isValid()) {
            KeyboardUtil.hideKeyboard(getActivity());
            performSetPasswordRequest(mPasswordField.getText().toString());
        }
    }

    @Override
    protected void onClickCancelButton() {
        // Cancel skips setting a password and just advances.
        getWizardActivity().nextStep();
    }

    /**
     * Sends the new password. On failure the error dialog's button retries with the same password,
     * while a connection error only shows a toast and leaves the user on this step.
     */
    private void performSetPasswordRequest(final String password) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity(), false);
        progressDialog.show();

        getWizardActivity().getExecutor().execute(new ChangePasswordRequest(password), new RequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                progressDialog.dismiss();
                getWizardActivity().nextStep();
            }

            @Override
            public void failure(SelreTraException exception) {
                progressDialog.dismiss();
                DialogFactory.createDefaultErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        performSetPasswordRequest(password);
                    }
                }).show();
            }

            @Override
            public void connectionError() {
                progressDialog.dismiss();
                ToastUtil.shortToast(R.string.message_connection_error);
            }
        });
    }
}
