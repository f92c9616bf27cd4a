/*
 * Builds an IntentFactoryImpl around the injected Context, which becomes the package context of
 * its explicit intents; each injection gets a new one.
 */
package com.dorlatia.socialfeed.injection.provider;

import android.content.Context;

import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class IntentFactoryProvider implements Provider<IntentFactory> {

    @Inject
    Context context;

    @Override
    public IntentFactory get() {
        return new IntentFactoryImpl(context);
    }
}
