package com.dorlatia.socialfeed.ui.common;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.ActionBar;

import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.broadcast.PostUpdatedSyncBroadcastReceiver;
import com.google.inject.Inject;

/**
 *
 * Provide common functionality to the protected activity (the one who need authenticated user in order work).
 */
public class ProtectedActivity extends CommonActivity implements AccountManager.AuthenticatorListener {

    @Inject
    AccountManager authenticateManager;

    @Inject
    RequestExecutor requestExecutor;

    PostUpdatedSyncBroadcastReceiver postUpdatedSyncBroadcastReceiver;
    HandlerThread handlerThread;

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
     * This is final so subclasses cannot skip the authorization check. They override
     * onCreate(Bundle, boolean) instead.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An unauthenticated user is sent to authentication and this activity finishes. Neither
        // the subclass onCreate nor the post receiver is set up in that case.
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

            // The post receiver gets a Handler on its own named thread. The callback returns
            // false, so messages fall through to the Handler's own handling.
            handlerThread = new HandlerThread("PostUpdateThread");
            handlerThread.start();
            //create the post receiver to detect changes to post
            Handler handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            });
            postUpdatedSyncBroadcastReceiver = new PostUpdatedSyncBroadcastReceiver(this);
            postUpdatedSyncBroadcastReceiver.registerReceiver(handler);
        }
    }

    protected void onCreate(Bundle savedInstanceState, boolean isAuthenticated) {
    }

    @Override
    protected void onDestroy() {
        // The receiver and its thread exist only when onCreate took the authenticated branch.
        if(postUpdatedSyncBroadcastReceiver != null){
            postUpdatedSyncBroadcastReceiver.unRegisterReceiver();
            handlerThread.quit();
        }
        authenticateManager.unRegisterAuthenticatorListener(this);
        requestExecutor.shouldStop();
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
        // The cache is cleared before re-authenticating, so the next account sees none of this
        // account's data, and then this screen closes.
        requestExecutor.removeAllDataFromCache();
        authenticateManager.authenticate(this);
        finish();
    }

    protected RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }
}
