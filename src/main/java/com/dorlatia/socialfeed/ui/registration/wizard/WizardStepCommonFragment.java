/*
 * Base for the wizard step fragments: it casts its host to WizardActivity and, while resumed,
 * registers itself with that activity as the Continue and Cancel click listener under its own step
 * type. onClick routes the two button ids to hooks that subclasses override and that do nothing by
 * default.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.os.Bundle;
import android.view.View;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.CommonFragment;

public abstract class WizardStepCommonFragment extends CommonFragment implements View.OnClickListener {

    abstract WizardStepType getStepType();

    public WizardActivity getWizardActivity() {
        // Throws ClassCastException when the fragment is attached to any other activity.
        return (WizardActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                onClickContinueButton();
                break;
            case R.id.cancel_button:
                onClickCancelButton();
                break;
        }
    }

    protected void onClickContinueButton() {
    }

    protected void onClickCancelButton() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept across configuration changes, so its fields survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        getWizardActivity().registerOnContinueClickListener(getStepType(), this);
        getWizardActivity().registerOnCancelClickListener(getStepType(), this);

    }

    @Override
    public void onPause() {
        // Removing both listeners before super.onPause mirrors the registration in onResume, so a
        // paused step leaves no listener registered under its type.
        getWizardActivity().unRegisterOnContinueClickListener(getStepType());
        getWizardActivity().unRegisterOnCancelClickListener(getStepType());

        super.onPause();
    }
}
