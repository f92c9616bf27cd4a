package com.dorlatia.socialfeed.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.CommonActivity;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Full-screen photos in a pager, opened at the given position. Needs no account.
 */
@ContentView(R.layout.activity_photo_viewer)
public class PhotoViewerActivity extends CommonActivity {

    /**
     * The photo urls, an ArrayList of String.
     */
    public static final String EXTRA_PHOTOS = "extra_photos";

    /**
     * Index in EXTRA_PHOTOS of the photo shown first; 0 when absent.
     */
    public static final String EXTRA_POSITION = "extra_position";

    @InjectView(R.id.photo_pager)
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        mViewPager.setAdapter(new PhotoPagerAdapter(this, urls, false));
        // A restored pager keeps the page the user had moved to.
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        }
    }
}
