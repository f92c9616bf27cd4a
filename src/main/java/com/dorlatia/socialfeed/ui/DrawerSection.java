/*
 * Fixes the identifiers 1 to 6 that DrawerHelper gives its drawer items and passes to
 * OnSectionClickListener.
 */
package com.dorlatia.socialfeed.ui;

public class DrawerSection {
    public static final int SECTION_HOME = 1;
    public static final int SECTION_POPULAR = 2;
    public static final int SECTION_FAVORITES = 3;
    public static final int SECTION_PROFILE = 4;
    public static final int SECTION_ACCOUNTS = 5;
    public static final int SECTION_SETTINGS = 6;
}
