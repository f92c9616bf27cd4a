/*
 * Stand-in for the MaterialViewPager library (com.github.florent37.materialviewpager), written for
 * this project: a header image under a toolbar, a tab strip and a ViewPager. Lists registered with
 * MaterialViewPagerHelper slide the header up under the toolbar as they scroll. Views declared
 * inside it in a layout are placed over the header image.
 */
package com.github.florent37.materialviewpager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.github.florent37.materialviewpager.header.MaterialViewPagerImageHeader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MaterialViewPager extends FrameLayout {
    private final int mOwnChildCount;
    private final ViewPager mViewPager;
    private final View mHeader;
    private final View mHeaderFrame;
    private final MaterialViewPagerImageHeader mImageHeader;
    private final ViewGroup mLogoContainer;
    private final PagerSlidingTabStrip mTabStrip;
    private final Toolbar mToolbar;
    private final Rect mRect = new Rect();

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.materialviewpager_layout, this);
        mOwnChildCount = getChildCount();
        mViewPager = (ViewPager) findViewById(R.id.materialviewpager_viewpager);
        mHeader = findViewById(R.id.materialviewpager_header);
        mHeaderFrame = findViewById(R.id.materialviewpager_headerFrame);
        mImageHeader = (MaterialViewPagerImageHeader) findViewById(R.id.materialviewpager_imageHeader);
        mLogoContainer = (ViewGroup) findViewById(R.id.materialviewpager_logoContainer);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.materialviewpager_pagerTitleStrip);
        mToolbar = (Toolbar) findViewById(R.id.materialviewpager_toolbar);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children the layout declared go over the header image.
        while (getChildCount() > mOwnChildCount) {
            View child = getChildAt(mOwnChildCount);
            removeViewAt(mOwnChildCount);
            mLogoContainer.addView(child);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public PagerSlidingTabStrip getPagerTitleStrip() {
        return mTabStrip;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /** Loads the header picture and fades it in over fadeDuration milliseconds. */
    public void setImageUrl(String url, final int fadeDuration) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(getContext()).load(url).noFade().into(mImageHeader, new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                fadeIn(fadeDuration);
            }
        });
    }

    public void setImageDrawable(Drawable drawable, int fadeDuration) {
        mImageHeader.setImageDrawable(drawable);
        fadeIn(fadeDuration);
    }

    private void fadeIn(int duration) {
        ObjectAnimator.ofFloat(mImageHeader, View.ALPHA, 0f, 1f).setDuration(duration).start();
    }

    /** A list on a page scrolled to scrollY: the header follows it until only the toolbar is left. */
    void onScrolled(View scrollable, int scrollY) {
        // Lists of the pages out of sight (laid out or reloaded there) don't move the header.
        if (!scrollable.getGlobalVisibleRect(mRect)) {
            return;
        }
        int max = mHeaderFrame.getHeight() - mToolbar.getHeight();
        mHeader.setTranslationY(-Math.max(0, Math.min(scrollY, max)));
    }
}
