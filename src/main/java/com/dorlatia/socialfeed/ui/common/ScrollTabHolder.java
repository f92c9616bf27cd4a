package com.dorlatia.socialfeed.ui.common;

/**
 * Interface for the adjust scroll and listen when the page has been changed.
 */
public interface ScrollTabHolder {
    /**
     * Called when the page has been changed.
     *
     * @param scrollY current scrolling height.
     */
    public void adjustScroll(int scrollY);
}
