/*
 * Supplies the two pages of the author screen: index 0 is the details fragment and index 1 is the
 * post feed. Both are built from the same author and connection key, with tab titles from string
 * resources.
 */
package com.dorlatia.socialfeed.ui.author;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorlatia.socialfeed.R;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;

public class AuthorActivityPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private Author author;
    private ConnectionKey connectionKey;

    public AuthorActivityPagerAdapter(FragmentActivity context, Author author, ConnectionKey connectionKey) {
        // The activity's support fragment manager holds the pages, and FragmentStatePagerAdapter
        // may destroy and recreate them, which is why each page is built through newInstance with
        // arguments.
        super(context.getSupportFragmentManager());
        this.context = context;
        this.author = author;
        this.connectionKey = connectionKey;
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                return AuthorDetailsFragment.newInstance(author, connectionKey);
            case 1:
                return AuthorFeedFragment.newInstance(author, connectionKey);
            default:
                // Positions outside 0 and 1 fall back to the details page, though getCount never
                // lets the pager ask for them.
                return AuthorDetailsFragment.newInstance(author, connectionKey);

        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return context.getString(R.string.profile_tab_info);
            case 1:
                return context.getString(R.string.profile_tab_posts);
        }

        // Any position other than 0 or 1 gets an empty title.
        return "";
    }

}
