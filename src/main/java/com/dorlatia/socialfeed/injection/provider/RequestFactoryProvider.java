package com.dorlatia.socialfeed.injection.provider;

import android.content.Context;

import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.RequestFactoryImpl;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class RequestFactoryProvider implements Provider<RequestFactory> {

    /**
     * Listed for injection in AnnotationDatabaseImpl; RequestFactoryImpl needs no context.
     */
    @Inject
    Context context;

    @Override
    public RequestFactory get() {
        return new RequestFactoryImpl();
    }
}
