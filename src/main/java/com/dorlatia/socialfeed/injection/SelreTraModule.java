/*
 * Guice bindings for the app. ThemeManager, RequestFactory and IntentFactory come from providers
 * with no scope, so each injection builds a new one. RequestExecutor resolves to
 * SelreTraRequestManager, and AccountManager and SelreTra are scoped as singletons.
 */
package com.dorlatia.socialfeed.injection;

import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.SelreTraRequestManager;
import com.dorlatia.socialfeed.injection.provider.AuthenticateManagerProvider;
import com.dorlatia.socialfeed.injection.provider.IntentFactoryProvider;
import com.dorlatia.socialfeed.injection.provider.RequestFactoryProvider;
import com.dorlatia.socialfeed.injection.provider.SelreTraClientProvider;
import com.dorlatia.socialfeed.injection.provider.ThemeManagerProvider;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.selretra.sdk.SelreTra;

/**
 * The app's bindings (named in the manifest's roboguice.modules). Each screen gets its own
 * RequestExecutor, which it starts and stops; the account and the SelreTra client are one per
 * application.
 */
public class SelreTraModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ThemeManager.class).toProvider(ThemeManagerProvider.class);
        bind(RequestFactory.class).toProvider(RequestFactoryProvider.class);
        // No scope here, so each injection point gets its own SelreTraRequestManager.
        bind(RequestExecutor.class).to(SelreTraRequestManager.class);
        bind(IntentFactory.class).toProvider(IntentFactoryProvider.class);
        // The client is built around this AccountManager's credentials provider and token
        // listener, so screens that register listeners must share this one instance.
        bind(AccountManager.class).toProvider(AuthenticateManagerProvider.class).in(Singleton.class);
        // Built once: AppConstants.apiHost() is read when the first SelreTra is injected, so
        // changing that property later has no effect.
        bind(SelreTra.class).toProvider(SelreTraClientProvider.class).in(Singleton.class);
    }
}
