/*
 * Keeps the running Application in a static field and has RoboGuice inject its IntentFactory, so
 * code that holds no Context can reach it through getInstance().getIntentFactory().
 */
package com.dorlatia.socialfeed;

import android.app.Application;

import com.dorlatia.socialfeed.intent.IntentFactory;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class SelreTraApplication extends Application {

    private static SelreTraApplication instance;

    @Inject
    IntentFactory intentFactory;

    public static SelreTraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before injection, so getInstance() is non-null by the time the injected object
        // exists; before onCreate it returns null.
        instance = this;
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
    }

    public IntentFactory getIntentFactory() {
        return intentFactory;
    }
}
