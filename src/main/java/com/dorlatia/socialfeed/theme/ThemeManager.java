package com.dorlatia.socialfeed.theme;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dorlatia.socialfeed.R;

/**
 * Theme numbers 1 to 10 are the values kept in preferences. Each needs an entry in both THEME_MAP
 * and THEME_NAMES, or lookups fall back to the defaults.
 */
public interface ThemeManager {
    static final int THEME_RED = 1;
    static final int THEME_BLUE = 2;
    static final int THEME_GREEN = 3;
    static final int THEME_ORANGE = 4;
    static final int THEME_PINK = 5;
    static final int THEME_INDIGO = 6;
    static final int THEME_BROWN = 7;
    static final int THEME_BLUE_GREY = 8;
    static final int THEME_FALCON = 9;
    static final int THEME_DEFAULT = 10;
    /**
     * Same value as THEME_DEFAULT, so light blue and the default theme share one key and one map
     * entry.
     */
    static final int THEME_LIGHT_BLUE = 10;

    /**
     * Maps a theme number to its R.style resource. Numbers not listed here resolve to
     * AppThemeDefault in ThemeManagerImpl.getTheme(int).
     */
    static final SparseIntArray THEME_MAP = new SparseIntArray() {{
        put(THEME_RED, R.style.AppThemeRed);
        put(THEME_BLUE, R.style.AppThemeBlue);
        put(THEME_GREEN, R.style.AppThemeGreen);
        put(THEME_ORANGE, R.style.AppThemeOrange);
        put(THEME_PINK, R.style.AppThemePink);
        put(THEME_INDIGO, R.style.AppThemeIndigo);
        put(THEME_BROWN, R.style.AppThemeBrown);
        put(THEME_BLUE_GREY, R.style.AppThemeBlueGrey);
        put(THEME_FALCON, R.style.AppThemeFalcon);
        put(THEME_DEFAULT, R.style.AppThemeDefault);
    }};

    /**
     * Display names, keyed by the same numbers as THEME_MAP.
     */
    static final SparseArray<String> THEME_NAMES = new SparseArray<String>() {{
        put(THEME_RED, "Red");
        put(THEME_BLUE, "Blue");
        put(THEME_GREEN, "Green");
        put(THEME_ORANGE, "Orange");
        put(THEME_PINK, "Pink");
        put(THEME_INDIGO, "Indigo");
        put(THEME_BROWN, "Brown");
        put(THEME_BLUE_GREY, "Blue Grey");
        put(THEME_FALCON, "Falcon");
        put(THEME_DEFAULT, "Light Blue");
    }};

    /**
     * Apply app theme
     */

    public void applyTheme(int theme);

    /**
     * Sets the stored theme on the activity. Android requires setTheme before views are inflated,
     * so call this before setContentView.
     */
    public void initTheme(Activity themedActivity);
    /**
     * Tests if the current activity is being restarted because of theme change.
     *
     * @param activity Activity to test
     * @return True if activity has a change theme extra.
     */
    boolean themeChanged(Activity activity);


    /**
     * Immediately change the theme by restarting the activity.
     *
     * @param activity Activity that currently has focus.
     * @param theme Constant of the theme
     */
    void applyThemeForce(Activity activity, int theme);

    /**
     * Get the (attribute) colorPrimary color value from the currently applied theme
     */
    int getColorPrimary(Activity activity);

    /**
     * Get current theme name
     * @param activity Activity that currently has focus.
     */
    String getThemeName(Activity activity);
}
