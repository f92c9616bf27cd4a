/*
 * Stand-in for the MaterialViewPager library's header image (com.github.florent37.materialviewpager),
 * written for this project: an image that slowly zooms in on each new picture unless paused.
 */
package com.github.florent37.materialviewpager.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialViewPagerImageHeader extends ImageView {
    private boolean mPaused;

    public MaterialViewPagerImageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!mPaused && drawable != null) {
            setScaleX(1f);
            setScaleY(1f);
            animate().scaleX(1.2f).scaleY(1.2f).setDuration(20000);
        }
    }

    /** Stops the zoom and keeps the pictures still from now on. */
    public void pause() {
        mPaused = true;
        animate().cancel();
    }
}
