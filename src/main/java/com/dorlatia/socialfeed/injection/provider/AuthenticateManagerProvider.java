/*
 * Builds the AccountManager from the injected Context; the module's Singleton scope makes this run
 * once per injector.
 */
package com.dorlatia.socialfeed.injection.provider;

import android.content.Context;

import com.dorlatia.socialfeed.account.AccountManager;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class AuthenticateManagerProvider implements Provider<AccountManager> {

    @Inject
    Context context;

    @Override
    public AccountManager get() {
        return new AccountManager(context);
    }
}
