/*
 * Builds the theme manager, binding it to the SelreTraApplication instance as its context.
 */
package com.dorlatia.socialfeed.theme;

import com.dorlatia.socialfeed.SelreTraApplication;

public class ThemeManagerFactory {
    public static ThemeManager create() {
        return new ThemeManagerImpl(SelreTraApplication.getInstance());
    }
}
