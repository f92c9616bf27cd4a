package com.dorlatia.socialfeed.ui.common;

import android.accounts.Account;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.google.inject.Inject;

/**
 *
 * Provide common functionality to the protected list activity ( the one who need to authenticate user in order work).
 */

public class ProtectedListActivity extends CommonListActivity implements AccountManager.AuthenticatorListener {
    @Inject
    AccountManager authenticateManager;

    @Inject
    RequestExecutor requestExecutor;

    protected void onConfigureActionBar(ActionBar actionBar) {
        actionBar.setElevation(0);
    }


    /**
     * Indicate if authorization is needed for this current activity.
     * This method should be override to change the default to control the authentication behavior.
     *
     * @return True when authorization is needed false otherwise.
     */
    protected boolean needAuthorization() {
        return true;
    }

    /**
     * This is final so the authorization check always runs. Subclasses override onCreate(Bundle,
     * boolean) instead.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An unauthenticated user is sent to authentication and this activity finishes without
        // running the subclass onCreate.
        if (needAuthorization() && !authenticateManager.isAuthenticated()) {
            authenticateManager.authenticate(this);
            finish();
        } else {
            requestExecutor.start(this);
            authenticateManager.registerAuthenticatorListener(this);
            // The flag passed on is needAuthorization(). False means no check was made, not that
            // the user is signed out.
            onCreate(savedInstanceState, needAuthorization());

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                onConfigureActionBar(getSupportActionBar());
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState, boolean isAuthenticated) {
    }

    @Override
    protected void onDestroy() {
        requestExecutor.shouldStop();
        authenticateManager.unRegisterAuthenticatorListener(this);
        super.onDestroy();
    }

    /**
     * Authenticate listener.
     *
     * @param account The account which has been authenticated.
     */
    @Override
    public void onAuthenticated(Account account) {
    }

    @Override
    public void onUnAuthenticated() {
        // The cache is cleared before re-authenticating, so no data from the signed-out account
        // remains, and then this screen closes.
        requestExecutor.removeAllDataFromCache();
        authenticateManager.authenticate(this);
        finish();
    }

    protected RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }
}
