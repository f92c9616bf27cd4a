/*
 * Stand-in for the QuickReturn library's utilities (com.etiennelawlor.quickreturn.library), written
 * for this project.
 */
package com.etiennelawlor.quickreturn.library.utils;

import android.content.Context;

public class QuickReturnUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
