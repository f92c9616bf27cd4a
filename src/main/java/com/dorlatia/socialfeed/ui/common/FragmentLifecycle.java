/*
 * Declares two callbacks for pausing and resuming a fragment.
 */
package com.dorlatia.socialfeed.ui.common;

public interface FragmentLifecycle {

    public void onPauseFragment();

    public void onResumeFragment();
}
