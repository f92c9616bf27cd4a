/*
 * Answers the Android account framework for this app's account type. addAccount creates no account
 * itself: it returns an intent for AuthenticateActivity carrying the framework's response object.
 * Every other operation throws, so only adding an account goes through this class.
 */
package com.dorlatia.socialfeed.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlatia.socialfeed.ui.AuthenticateActivity;

/**
 * The authenticator of the "ru.selretra" accounts. Adding one opens the sign-in screen, which
 * answers the response with the account; the system is told that nothing else is supported.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Used only to aim the add-account intent at AuthenticateActivity in this app's package.
     */
    private final Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, AuthenticateActivity.class);
        // Without this extra the sign-in screen would have no handle on the framework call that is
        // waiting for an account.
        intent.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        // A bundle holding KEY_INTENT, rather than an account name and type, tells the framework
        // to launch that activity for whoever asked to add the account.
        bundle.putParcelable(android.accounts.AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Tokens are not served through this method: AccountManager reads the stored token with
     * peekAuthToken, which never calls the authenticator.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
