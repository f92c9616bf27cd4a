/*
 * Creates a ThemeManagerImpl around the injected Context each time a ThemeManager is injected,
 * since the module gives it no scope.
 */
package com.dorlatia.socialfeed.injection.provider;

import android.content.Context;

import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.theme.ThemeManagerImpl;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class ThemeManagerProvider implements Provider<ThemeManager> {

    @Inject
    Context context;

    @Override
    public ThemeManager get() {
        return new ThemeManagerImpl(context);
    }
}
