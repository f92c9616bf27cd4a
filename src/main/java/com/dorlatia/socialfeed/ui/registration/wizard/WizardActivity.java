/*
 * Runs a multi-step sign-up wizard whose steps are fragments stacked in one container. A
 * WizardStepLocator, chosen from the registration type in the launch intent, fixes the order of
 * steps, while mStepsStack records the steps actually shown, with the current one on top.
 * startStep hides the current fragment, adds the new one tagged by its step type and pushes the
 * step; prevStep pops and removes it and shows the one beneath. The shared Continue and Cancel
 * buttons only forward clicks to listeners that step fragments register per step type, and auth
 * results from the connection dialog are forwarded to the current step fragment the same way.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.Request;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.ConnectionAuthenticateDialog;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.util.LogUtils;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_registration_wizard)
public class WizardActivity extends ProtectedActivity
        implements ConnectionAuthenticateDialog.AuthDialogCallback,
        View.OnClickListener {

    public static final String EXTRA_GENERATED_USERNAME = "extra_generated_username";
    public static final String EXTRA_REGISTRATION_TYPE = "extra_registration_type";

    /**
     * Values read from EXTRA_REGISTRATION_TYPE. Any other value builds the same two-step list as
     * REGISTRATION_TYPE_EMAIL.
     */
    public static final int REGISTRATION_TYPE_EMAIL = 1000;
    public static final int REGISTRATION_TYPE_SOCIAL = 2000;

    private static final String STATE_LOCATOR = "state_steps_locator";
    private static final String STATE_STACK = "state_steps_stack";

    static final String LOG_TAG = LogUtils.makeLogTag(WizardStepAddAccountsFragment.class);

    @Inject
    RequestExecutor executor;
    @Inject
    IntentFactory intentFactory;

    @InjectView(R.id.continue_button)
    Button mContinueButton;

    @InjectView(R.id.cancel_button)
    Button mCancelButton;

    private WizardStepLocator mStepLocator;
    protected Stack<WizardStep> mStepsStack;

    /**
     * Keyed by step type, one listener per type; registering again for a type replaces the earlier
     * listener.
     */
    Map<WizardStepType, View.OnClickListener> mOnContinueClickListeners = new HashMap<WizardStepType, View.OnClickListener>();
    Map<WizardStepType, View.OnClickListener> mOnCancelClickListeners = new HashMap<WizardStepType, View.OnClickListener>();

    @Override
    protected boolean needAuthorization() {
        return false;
    }

    /**
     * The executor lives from onCreate to onDestroy here, unlike RegistrationActivity, which ties
     * it to onStart and onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shouldStop();
    }

    public RequestExecutor getExecutor() {
        return executor;
    }

    /**
     * Email sign-up gets SET_LOGIN then ADD_ACCOUNTS; social sign-up puts SET_PASSWORD between
     * them, giving three steps.
     */
    protected WizardStepLocator createStepLocatorByRegistrationType(int registrationType) {
        WizardStepLocator stepLocator;
        switch (registrationType) {
            case REGISTRATION_TYPE_EMAIL:
                stepLocator = new WizardStepLocator(Arrays.asList(
                        new WizardStep(WizardStepType.SET_LOGIN, WizardStepSetUserNameFragment.class),
                        new WizardStep(WizardStepType.ADD_ACCOUNTS, WizardStepAddAccountsFragment.class)
                ));
                break;
            case REGISTRATION_TYPE_SOCIAL:
                stepLocator = new WizardStepLocator(Arrays.asList(
                        new WizardStep(WizardStepType.SET_LOGIN, WizardStepSetUserNameFragment.class),
                        new WizardStep(WizardStepType.SET_PASSWORD, WizardStepSetPasswordFragment.class),
                        new WizardStep(WizardStepType.ADD_ACCOUNTS, WizardStepAddAccountsFragment.class)
                ));
                break;
            default:
                stepLocator = new WizardStepLocator(Arrays.asList(
                        new WizardStep(WizardStepType.SET_LOGIN, WizardStepSetUserNameFragment.class),
                        new WizardStep(WizardStepType.ADD_ACCOUNTS, WizardStepAddAccountsFragment.class)
                ));
        }
        return stepLocator;
    }

    /**
     * Both are saved because the step list depends on the launch intent, and the stack order
     * cannot be rebuilt from the fragments alone.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE_LOCATOR, mStepLocator);
        outState.putSerializable(STATE_STACK, mStepsStack);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isAuth) {
        super.onCreate(savedInstanceState, isAuth);
        executor.start(this);

        mContinueButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // On recreation the fragment manager restores the added fragments itself, so only the
        // locator and stack are read back and no step is started. Starting one here would add
        // another fragment on top of the restored ones.
        if (savedInstanceState != null) {
            mStepLocator = (WizardStepLocator) savedInstanceState.getSerializable(STATE_LOCATOR);
            mStepsStack = (Stack<WizardStep>) savedInstanceState.getSerializable(STATE_STACK);
        } else {
            Intent intent = getIntent();
            // A missing extra defaults to REGISTRATION_TYPE_SOCIAL, the three-step flow.
            int registrationType = intent.getIntExtra(EXTRA_REGISTRATION_TYPE, REGISTRATION_TYPE_SOCIAL);
            String generatedUsername = intent.getStringExtra(EXTRA_GENERATED_USERNAME);

            mStepLocator = createStepLocatorByRegistrationType(registrationType);
            mStepsStack = new Stack<>();

            startFirstStep(generatedUsername);
        }
    }

    @Override
    protected void onConfigureActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the stack is empty or when the top step has no listener
        // registered for that button.
        switch (view.getId()) {
            case R.id.cancel_button:
                if (!mStepsStack.isEmpty()){
                    WizardStep step = mStepsStack.peek();
                    if (mOnCancelClickListeners.containsKey(step.getType())) {
                        mOnCancelClickListeners.get(step.getType()).onClick(view);
                    }
                }
                break;
            case R.id.continue_button:
                if (!mStepsStack.isEmpty()){
                    WizardStep step = mStepsStack.peek();
                    if (mOnContinueClickListeners.containsKey(step.getType())) {
                        mOnContinueClickListeners.get(step.getType()).onClick(view);
                    }
                }
                break;
        }
    }

    /**
     * The generated username from the intent, possibly null, reaches the first step as its
     * ARG_USERNAME argument.
     */
    private void startFirstStep(String username) {
        Bundle bundle = new Bundle();
        bundle.putString(WizardStepSetUserNameFragment.ARG_USERNAME, username);
        startStep(WizardStepType.SET_LOGIN, bundle);
    }

    /**
     * Finds the top step's fragment by the tag startStep gave it, which is the step type's name.
     * Returns null before any step has been started.
     */
    private Fragment getCurrentStepFragment() {
        Fragment fragment;
        if (mStepsStack.empty()) {
            fragment = null;
        } else {
            WizardStep step = mStepsStack.peek();
            fragment = getSupportFragmentManager().findFragmentByTag(step.getTag());
        }
        return fragment;
    }

    public void startStep(WizardStepType type, Bundle data) {
        WizardStep step = mStepLocator.stepFor(type);
        startStep(step, data);
    }

    public void startStep(WizardStepType type) {
        WizardStep step = mStepLocator.stepFor(type);
        startStep(step, new Bundle());
    }

    public void completeWizard() {
    }

    public void nextStep() {
        nextStep(new Bundle());
    }

    /**
     * Advances by position in the locator's list, not by stack depth; the top step is found with
     * indexOf, which matches on type. Example: in the social flow at SET_PASSWORD (index 1), the
     * next index is 2, so ADD_ACCOUNTS starts; at the last step nothing happens. peek throws
     * EmptyStackException if no step has been started yet.
     */
    public void nextStep(Bundle data) {
        List<WizardStep> stepList = mStepLocator.getSteps();
        WizardStep step = mStepsStack.peek();
        int currentStepIndex = stepList.indexOf(step);
        if (currentStepIndex != -1) {
            int nextStepIndex = currentStepIndex + 1;
            if (stepList.size() > nextStepIndex) {
                WizardStep nextStep = stepList.get(nextStepIndex);
                startStep(nextStep.getType(), data);
            }
        };
    }

    private boolean hasPrevStep() {
        return mStepsStack.size() > 1;
    }

    /**
     * Only steps above the first can be undone; with one step on the stack this does nothing.
     */
    public void prevStep() {
        if (hasPrevStep()) {
            executor.dontNotifyAnyRequestListeners();
            WizardStep step = mStepsStack.pop();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fTrans = fm.beginTransaction();

            Fragment fragment = fm.findFragmentByTag(step.getTag());
            fTrans.remove(fragment);

            WizardStep currentStep = mStepsStack.peek();
            Fragment currentFragment = fm.findFragmentByTag(currentStep.getTag());
            fTrans.show(currentFragment);
            fTrans.commit();
            // Showing a hidden fragment does not run its lifecycle again, so onResume is called
            // directly to let the revealed step refresh.
            currentFragment.onResume();

            updateTitle();
        }

    }

    /**
     * Order matters here: the current fragment is looked up before the new step is pushed, so the
     * old step is the one that gets hidden.
     */
    private void startStep(WizardStep step, Bundle bundle) {
        // Called before every step change, as in prevStep, so request listeners are not notified
        // across the switch.
        executor.dontNotifyAnyRequestListeners();
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = getCurrentStepFragment();
        if (currentFragment != null) {
            fTrans.hide(currentFragment);
        }
        try {
            Fragment fragment = step.createFragment();
            fragment.setArguments(bundle == null ? new Bundle() : bundle);
            fTrans.add(R.id.container, fragment, step.getTag());
            fTrans.commit();

            mStepsStack.push(step);
            updateTitle();
        } catch (Exception e) {
            // Any failure while creating the fragment ends up here, for example a step class
            // without an accessible no-argument constructor.
            throw new RuntimeException("Steps should follow one after the other");
        }
    }

    private String getStepTitle() {
        return mStepsStack.peek().getType().getTitle();
    }

    /**
     * The position is the stack depth and the total is the locator's step count. In the social
     * flow with two steps on the stack, the subtitle shows 2 of 3.
     */
    private String getStepSubTitle() {
        int currentStep = mStepsStack.size();
        return String.format("Шаг %s из %s", currentStep, mStepLocator.size());
    }

    private void updateTitle() {
        setTitle(getStepTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setSubtitle(getStepSubTitle());
    }

    public <T> void executeRequest(final Request<T> request, final RequestListener<T> requestListener) {
        executor.execute(request, requestListener);
    }

    /**
     * Step fragments call these to handle the shared buttons while they are on top. This class
     * never removes an entry itself.
     */
    public void registerOnContinueClickListener(WizardStepType stepType, View.OnClickListener onClickListener) {
        this.mOnContinueClickListeners.put(stepType, onClickListener);
    }

    public void unRegisterOnContinueClickListener(WizardStepType stepType) {
        if (this.mOnContinueClickListeners.containsKey(stepType))
            this.mOnContinueClickListeners.remove(stepType);
    }

    public void registerOnCancelClickListener(WizardStepType stepType, View.OnClickListener onClickListener) {
        this.mOnCancelClickListeners.put(stepType, onClickListener);
    }

    public void unRegisterOnCancelClickListener(WizardStepType stepType) {
        if (this.mOnCancelClickListeners.containsKey(stepType))
            this.mOnCancelClickListeners.remove(stepType);
    }

    /**
     * Lets the current step turn the shared Continue button on or off.
     */
    public void setActiveContinueButton(boolean active) {
        this.mContinueButton.setEnabled(active);
    }

    /**
     * Each of the three auth callbacks passes its argument on only if the current step fragment
     * implements AuthDialogCallback. Otherwise the result is only logged.
     */
    @Override
    public void onVKAuthSuccess(String sessionCode) {
        LogUtils.LOGD(LOG_TAG, "onVKAuthSuccess");
        Fragment fragment = getCurrentStepFragment();
        if (fragment != null && fragment instanceof ConnectionAuthenticateDialog.AuthDialogCallback)
            ((ConnectionAuthenticateDialog.AuthDialogCallback) fragment).onVKAuthSuccess(sessionCode);
    }

    @Override
    public void onAuthSuccess(String sessionCode) {
        LogUtils.LOGD(LOG_TAG, "onAuthSuccess");
        Fragment fragment = getCurrentStepFragment();
        if (fragment != null && fragment instanceof ConnectionAuthenticateDialog.AuthDialogCallback)
            ((ConnectionAuthenticateDialog.AuthDialogCallback) fragment).onAuthSuccess(sessionCode);
    }

    @Override
    public void onAuthError(String code) {
        LogUtils.LOGD(LOG_TAG, "onAuthError " + code);
        Fragment fragment = getCurrentStepFragment();
        if (fragment != null && fragment instanceof ConnectionAuthenticateDialog.AuthDialogCallback)
            ((ConnectionAuthenticateDialog.AuthDialogCallback) fragment).onAuthError(code);
    }
    
    @Override
    public void onBackPressed() {
        // Back never returns to the previous step. It asks whether to leave the wizard and, on
        // confirmation, starts the intent from createHomeIntent and finishes; stepping back
        // happens only through prevStep.
        DialogFactory.createInterruptWizardDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(intentFactory.createHomeIntent());
                finish();
            }
        }).show();
    }

}
