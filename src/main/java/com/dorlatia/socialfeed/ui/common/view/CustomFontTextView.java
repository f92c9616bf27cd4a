package com.dorlatia.socialfeed.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the feed's "show new posts" button; the app ships no font of its own, so it
 * draws in the theme's font.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
