/*
 * Builds the SelreTra client from AppConstants' host, API version and client id and secret. The
 * AccountManager is passed twice: once as the source of credentials, once as the listener for new
 * tokens and rejected credentials.
 */
package com.dorlatia.socialfeed.injection.provider;

import com.dorlatia.socialfeed.AppConstants;
import com.dorlatia.socialfeed.account.AccountManager;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.config.Configuration;

/**
 * The API client: reads the user's credentials from the account and stores new tokens there.
 */
public class SelreTraClientProvider implements Provider<SelreTra> {

    @Inject
    AccountManager authenticateManager;

    @Override
    public SelreTra get() {
        // apiHost() is read at this call, once for each client built.
        return new SelreTra(new Configuration(AppConstants.apiHost(), AppConstants.API_VERSION,
                AppConstants.APPLICATION_ID, AppConstants.APPLICATION_SECRET,
                authenticateManager.getCredentialsProvider(), authenticateManager));
    }
}
