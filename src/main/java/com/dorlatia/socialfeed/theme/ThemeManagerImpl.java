/*
 * Persists the chosen theme number in private shared preferences and turns it into a style
 * resource for activities. applyTheme and applyThemeForce write the number, while initTheme,
 * getThemeName and the static getTheme(Context) read it back, with -1 meaning nothing stored.
 * initTheme maps the number through THEME_MAP and falls back to AppThemeDefault, so it should run
 * before the activity inflates its views. applyThemeForce saves the number, then launches a fresh
 * instance of the same activity class carrying an extra that themeChanged detects.
 */
package com.dorlatia.socialfeed.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.dorlatia.socialfeed.R;

public class ThemeManagerImpl implements ThemeManager {

    static final String THEME_PREFERENCES = "theme_manager:values";
    static final String THEME_PREF_KEY = "theme";

    static final String EXTRA_THEME_CHANGED = "theme_manager:changed";

    static final int DEFAULT_THEME = R.style.AppThemeDefault;

    /**
     * Used only to reach shared preferences and to build the restart intent; the factory supplies
     * the SelreTraApplication instance.
     */
    private Context context;

    public ThemeManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * Loads the theme (from shared preferences)
     *
     * @return R.style theme ID
     */
    private int loadTheme() {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_PREFERENCES, Context.MODE_PRIVATE);
        // Example: a stored 3 maps to AppThemeGreen; with nothing stored, -1 has no map entry and
        // yields AppThemeDefault.
        int theme = prefs.getInt(THEME_PREF_KEY, -1);

        return getTheme(theme);
    }

    /**
     * Saves the theme value to the shared preferences
     *
     * @param theme
     *      The theme ID to save
     */
    public void saveTheme(int theme) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(THEME_PREF_KEY, theme);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadTheme already sees the new number.
        editor.apply();
    }

    public static int getTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_PREFERENCES, Context.MODE_PRIVATE);

        return prefs.getInt(THEME_PREF_KEY, -1);
    }

    /**
     * Maps a theme number to its style
     *
     * @return  R.style theme ID
     */
    public static int getTheme(int theme) {
        return THEME_MAP.get(theme, DEFAULT_THEME);
    }

    @Override
    public void initTheme(Activity themedActivity) {
        int theme = loadTheme();
        themedActivity.setTheme(theme);

    }

    @Override
    public void applyTheme(int theme) {
        saveTheme(theme);
    }

    @Override
    public boolean themeChanged(Activity activity) {
        return activity.getIntent().hasExtra(EXTRA_THEME_CHANGED);
    }

    @Override
    public void applyThemeForce(Activity activity, int theme) {
        applyTheme(theme);


        // The extra marks the new instance, so its themeChanged returns true.
        Intent restartIntent = new Intent(context, activity.getClass());
        restartIntent.putExtra(EXTRA_THEME_CHANGED, true);

        activity.startActivity(restartIntent);
    }

    @Override
    public int getColorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Override
    public String getThemeName(Activity activity) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_PREFERENCES, Context.MODE_PRIVATE);
        int theme = prefs.getInt(THEME_PREF_KEY, -1);
        // THEME_DEFAULT and THEME_LIGHT_BLUE are both 10, so 10 gives "Light Blue"; -1 or any
        // unmapped number gives "Default".
        return THEME_NAMES.get(theme, "Default");
    }
}
