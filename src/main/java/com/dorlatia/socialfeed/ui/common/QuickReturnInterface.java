package com.dorlatia.socialfeed.ui.common;

import com.astuetz.PagerSlidingTabStrip;

/**
 * This Interface define behavior for child fragments
 * which contains quick return header
 */
public interface QuickReturnInterface {

    /**
     * Get the tabs container which contains navigation tabs.
     * @return <code>PagerSlidingTabStrip</code> used by the tab fragment to swipe between tabs.
     */
    PagerSlidingTabStrip getTabs();
}
