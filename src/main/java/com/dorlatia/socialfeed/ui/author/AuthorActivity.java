/*
 * Shows one author's profile in a collapsing header pager, with the Author and ConnectionKey
 * injected from intent extras by RoboGuice. onCreate makes the status bar translucent on Lollipop
 * and later and installs the pager's toolbar as the action bar. It then fills the header with the
 * author's name and picture and attaches a two-page adapter of details and posts. The home button
 * finishes the activity.
 */
package com.dorlatia.socialfeed.ui.author;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.MaterialViewPagerImageHeader;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_author)
public class AuthorActivity extends ProtectedActivity {
    /**
     * Callers must put a serializable Author under this key, because onCreate dereferences the
     * injected author without a null check.
     */
    public static final String EXTRA_AUTHOR_PROFILE = "extra_author_profile";
    public static final String EXTRA_CONNECTION_KEY = "extra_connection_key";
    private Toolbar toolbar;
    @InjectView(R.id.materialViewPager)
    private MaterialViewPager mViewPager;

    @InjectExtra(EXTRA_AUTHOR_PROFILE)
    Author author;

    @InjectExtra(EXTRA_CONNECTION_KEY)
    ConnectionKey connectionKey;

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    private void configurationActionBar(final ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The empty title keeps the toolbar free of an activity label; the author's name goes into
        // the logo_white text instead.
        setTitle("");

        toolbar = mViewPager.getToolbar();

        // The pager may return no toolbar, and then the action bar setup is skipped, so no home
        // button appears.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            configurationActionBar(getSupportActionBar());
        }

        TextView logoWhite = (TextView) findViewById(R.id.logo_white);
        logoWhite.setText(author.getFullName());
        mViewPager.setImageUrl(author.getProfilePictureUrl(), 400);

        MaterialViewPagerImageHeader materialViewPagerImageHeader =
                (MaterialViewPagerImageHeader) mViewPager.findViewById(R.id.materialviewpager_imageHeader);
        materialViewPagerImageHeader.pause();

        mViewPager.getViewPager().setAdapter(new AuthorActivityPagerAdapter(this, author, connectionKey));
        // The offscreen limit equals the page count of 2, so both fragments stay alive while
        // swiping and neither rebuilds its view when the other page is shown.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        // The strip is bound after the adapter is set because it reads the page titles from that
        // adapter.
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back: the activity finishes instead of navigating to a parent
                // screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
