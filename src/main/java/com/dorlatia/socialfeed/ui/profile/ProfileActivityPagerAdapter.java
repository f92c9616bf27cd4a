/*
 * Supplies the profile pager's two tabs: details at position 0 and the user's feed at position 1,
 * each with a localized title. getItem builds a new fragment whenever the pager needs one, and
 * getPageTitle resolves strings through the stored context.
 */
package com.dorlatia.socialfeed.ui.profile;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.CommonFragment;

public class ProfileActivityPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set only by the activity constructor; getPageTitle reads it for its string lookups.
     */
    private Context context;

    public ProfileActivityPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
    }

    public ProfileActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        CommonFragment fragment;

        switch (position) {
            case 0:
                fragment = ProfileDetailsFragment.newInstance();
                break;
            case 1:
                fragment = ProfileFeedFragment.newInstance();
                break;
            default:
                // Positions beyond 1 fall back to the details tab; getCount of 2 means the pager
                // never asks for them.
                fragment = ProfileDetailsFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 get an empty title.
        String result = "";

        switch (position) {
            case 0:
                result = context.getString(R.string.profile_tab_info);
                break;
            case 1:
                result = context.getString(R.string.profile_tab_posts);
                break;
        }

        return result;
    }
}
