/*
 * Converts between screen measurements and Android resources. The display comes from the window
 * manager system service, dp values become pixels through TypedValue with the given resources'
 * display metrics, and theme attributes resolve to resource ids. View and Context overloads only
 * fetch the context or resources and delegate, so every result traces back to the Resources or
 * Context form.
 */
package com.dorlatia.socialfeed.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ServiceUtils {

    @SuppressWarnings("deprecation")
    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    public static Display getDisplay(View view) {
        return getDisplay(view.getContext());
    }

    public static int getDisplayWidth(Context context) {
        return getDisplay(context).getWidth();
    }

    public static int getDisplayWidth(View view) {
        return getDisplayWidth(view.getContext());
    }

    public static float getPixels(View view, int dp) {
        return getPixels(view.getResources(), dp);
    }

    public static float getPixels(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    public static int getIntPixels(View view, int dp) {
        return getIntPixels(view.getResources(), dp);
    }

    public static int getIntPixels(Context context, int dp) {
        return getIntPixels(context.getResources(), dp);
    }

    public static int getIntPixels(Resources resources, int dp) {
        // Adding 0.5 before flooring rounds to the nearest pixel: 3dp at density 1.5 gives 4.5,
        // then 5.0, so 5; at density 0.75 it gives 2.25, then 2.75, so 2.
        return (int) Math.floor(.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }

    public static int getResIdFromAttr(Resources.Theme theme, int attr) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows references to the final resource; if the attribute does not
        // resolve, resourceId keeps the new TypedValue's 0.
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }
}
