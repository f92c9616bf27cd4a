package com.dorlatia.socialfeed.injection.provider;

import android.app.Application;

import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.RequestFactoryImpl;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class RequestFactoryProvider implements Provider<RequestFactory> {

    /**
     * Listed for injection in AnnotationDatabaseImpl; RequestFactoryImpl needs no context. The
     * application, not the context-scoped Context: PostUpdatedSyncBroadcastReceiver is injected on
     * its own thread, where no context scope is entered.
     */
    @Inject
    Application context;

    @Override
    public RequestFactory get() {
        return new RequestFactoryImpl();
    }
}
