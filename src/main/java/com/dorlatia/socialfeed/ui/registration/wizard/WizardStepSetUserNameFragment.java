/*
 * Wizard step where the user confirms or changes a suggested username received in the arguments.
 * As the user types, the field is checked against a letters-and-digits pattern and a minimum
 * length, and a background availability request flags names already taken. Continue sends
 * ChangeUsernameRequest and, on success, hands the chosen name to the password step in a Bundle;
 * Cancel hands on the suggested name instead.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.RequestListenerAdapter;
import com.dorlatia.socialfeed.backend.request.ChangeUsernameRequest;
import com.dorlatia.socialfeed.backend.request.UserNameAvailableRequest;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.selretra.sdk.ErrorCode;
import com.selretra.sdk.SelreTraException;

import roboguice.inject.InjectView;

public class WizardStepSetUserNameFragment extends WizardStepCommonFragment {

    @InjectView(R.id.user_name)
    private MaterialEditText mUserNameInput;

    /**
     * Key for the suggested name in this fragment's own arguments; it differs from
     * WizardStepSetPasswordFragment.ARG_USERNAME, the key used for the next step.
     */
    public final static String ARG_USERNAME = "arg_username";
    public String mGeneratedUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per instance; onViewCreated fills the field with it and Cancel passes it on.
        mGeneratedUsername = getArguments().getString(ARG_USERNAME);
    }

    @Override
    WizardStepType getStepType() {
        return WizardStepType.SET_LOGIN;
    }

    /**
     * Checks whether a name is free through executeRequest with an adapter listener, so only a
     * success answer is handled: a free name changes nothing, and a taken one marks the field and
     * disables Continue.
     */
    private void performUsernameAvailableRequest(final String username) {
        getWizardActivity().executeRequest(new UserNameAvailableRequest(username), new RequestListenerAdapter<Boolean>(){

            @Override
            public void success(Boolean available) {
                // Ignore answers for a name the user has already changed
                if(!available && mUserNameInput.getText().toString().equals(username)) {
                    mUserNameInput.setError(getString(R.string.validate_error_username_unavailable));
                    getWizardActivity().setActiveContinueButton(false);
                }
            }
        });
    }

    public void performSetUsernameRequest(final String username) {
        // The progress dialog cannot be closed by back or by an outside touch, so the user waits
        // for the answer.
        final ProgressDialog progress = DialogFactory.createProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        getWizardActivity().getExecutor().execute(new ChangeUsernameRequest(username), new RequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                progress.dismiss();

                Bundle bundle = new Bundle();
                // The name goes to the next step under the password step's key, where it fills
                // that step's username field.
                bundle.putString(WizardStepSetPasswordFragment.ARG_USERNAME, username);
                getWizardActivity().nextStep(bundle);
            }

            @Override
            public void failure(SelreTraException exception) {
                progress.dismiss();
                // Two known error codes get a fixed message and no retry; any other failure shows
                // a service error whose button repeats the request with the same name.
                if(ErrorCode.is(exception, "wrong_request")) {
                    DialogFactory.createErrorDialog(getActivity(), getString(R.string.message_wrong_username), null).show();
                } else if(ErrorCode.is(exception, "user_exists")) {
                    DialogFactory.createErrorDialog(getActivity(), getString(R.string.message_username_unavailable), null).show();
                } else {
                    DialogFactory.createErrorDialog(getActivity(), getString(R.string.message_service_unavailable), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performSetUsernameRequest(username);
                        }
                    }).show();
                }
            }

            @Override
            public void connectionError() {
                progress.dismiss();
                ToastUtil.shortToast(R.string.message_connection_error);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_step_set_login, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume Continue needs a non-empty name that passes the field's validators; the
        // minimum length of four is checked only in the text watcher.
        getWizardActivity().setActiveContinueButton(
                !TextUtils.isEmpty(mUserNameInput.getText()) && mUserNameInput.validate()
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUserNameInput.setText(mGeneratedUsername);
        // Puts the cursor after the last character of the suggestion.
        mUserNameInput.setSelection(mGeneratedUsername.length());
        // Allows only ASCII letters and digits; the pattern also matches an empty string, which is
        // why emptiness is checked separately. Auto-validate shows the error while the user types.
        mUserNameInput.addValidator(new RegexpValidator(getString(R.string.validate_error_wrong_username_symbols), "^[a-zA-Z0-9]*$"));
        mUserNameInput.setAutoValidate(true);
        mUserNameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Drops the listeners of requests still in flight, so answers about earlier text
                // are not delivered; the name check in the availability callback covers any answer
                // that still arrives.
                getWizardActivity().getExecutor().dontNotifyAnyRequestListeners();
                // For example "abc" disables Continue with no request, while "abcd" enables
                // Continue and starts an availability check that may disable it again.
                if (!TextUtils.isEmpty(sequence.toString()) && sequence.toString().length() >= 4
                        && mUserNameInput.validate()) {
                    performUsernameAvailableRequest(sequence.toString());
                    getWizardActivity().setActiveContinueButton(true);
                } else {
                    getWizardActivity().setActiveContinueButton(false);
                }
            }
        });

        // Continue starts active for the suggestion before any edit.
        getWizardActivity().setActiveContinueButton(true);
    }

    @Override
    protected void onClickContinueButton() {
        KeyboardUtil.hideKeyboard(getActivity());
        // The field's text is sent as is; a rejected name is reported through the error codes
        // handled in performSetUsernameRequest.
        performSetUsernameRequest(mUserNameInput.getText().toString());
    }

    @Override
    protected void onClickCancelButton() {
        KeyboardUtil.hideKeyboard(getActivity());
        // Cancel keeps the current username and hands it on, as Continue does.
        Bundle bundle = new Bundle();
        // mGeneratedUsername is the name from the arguments, not the field's text, so edits made
        // in this step are not passed on.
        bundle.putString(WizardStepSetPasswordFragment.ARG_USERNAME, mGeneratedUsername);
        getWizardActivity().nextStep(bundle);
    }
}
