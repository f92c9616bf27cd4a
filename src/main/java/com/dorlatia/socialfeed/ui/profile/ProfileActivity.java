/*
 * Hosts the profile screen: a MaterialViewPager whose toolbar acts as the action bar, a themed
 * header image and two tabs from ProfileActivityPagerAdapter. The header name and avatar start
 * empty. They are filled when a fragment calls onUserReceived through
 * ProfileDetailsFragment.UserCallback with the loaded user. The toolbar's up button closes the
 * activity.
 */
package com.dorlatia.socialfeed.ui.profile;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.common.view.RoundedImageView;
import com.dorlatia.socialfeed.util.ServiceUtils;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.selretra.sdk.model.User;
import com.squareup.picasso.Picasso;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_profile)
public class ProfileActivity extends ProtectedActivity
        implements ProfileDetailsFragment.UserCallback {

    @InjectView(R.id.materialViewPager)
    private MaterialViewPager mViewPager;
    @InjectView(R.id.user_avatar)
    private RoundedImageView mUserAvatar;
    @InjectView(R.id.user_name)
    private TextView mUsername;

    /**
     * Enables the home/up affordance so that tapping it reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    private void configurationActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean authenticated) {
        super.onCreate(savedInstanceState, authenticated);

        // On API 21 and above the status bar is made translucent so the header can draw beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Cleared so the toolbar shows no title text over the header.
        setTitle("");

        //корректировка header в активити профиля
        setSupportActionBar(mViewPager.getToolbar());
        // Must follow setSupportActionBar, or getSupportActionBar would not return the pager's
        // toolbar.
        configurationActionBar(getSupportActionBar());
        mViewPager.getViewPager().setAdapter(new ProfileActivityPagerAdapter(this));
        mViewPager.setImageDrawable(
            getResources().getDrawable(ServiceUtils.getResIdFromAttr(getTheme(), R.attr.header_profile_drawable)), 100);
        // The limit equals the page count (2), so neither tab's fragment is destroyed when
        // switching tabs.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        // Bound after the adapter is set so the strip can read the page titles.
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
    }

    @Override
    public void onUserReceived(User user) {
        mUsername.setText(user.getUsername());
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            Picasso.with(this).load(user.getAvatarUrl()).into(mUserAvatar);
        }
        mUserAvatar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow simply finishes, returning to whatever screen opened the profile.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
